/*
 * Loads the songs of one named song list from DLNAManager into the list screen and sends row taps
 * back to the activity. The list name comes from the launching intent in onCreate and must be in
 * place before onRefresh, which onCreateView calls once the adapter exists.
 */
package com.calneza.hifiplayer.ui.personal.songlist;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;

/**
 * 定制自己的歌曲列表
 *
 */
public class MySongListDetailPresenter extends BeamListActivityPresenter<MySongListDetailActivity, ContentItem> {

    private String mSongList;

    @Override
    protected void onCreate(@NonNull MySongListDetailActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        mSongList = view.getIntent().getStringExtra("KEY_SONG_LIST");
    }

    @Override
    protected void onCreateView(@NonNull MySongListDetailActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Hands the adapter's item at the tapped position to the activity.
                getView().onItemClick(getAdapter().getItem(position));
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getRefreshSubscriber().onNext(DLNAManager.getInstance().getContentItemList(mSongList));
    }
}
