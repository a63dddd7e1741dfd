/*
 * Feeds the song-list names from DLNAManager into the list activity and routes taps. Each tapped
 * name is passed to MySongListDetailActivity as the KEY_SONG_LIST extra, which that screen also
 * shows as its title.
 */
package com.calneza.hifiplayer.ui.personal.songlist;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAManager;

/**
 * Lists the song lists held by DLNAManager; a tap opens the list's tracks under the extra
 * "KEY_SONG_LIST" that MySongListDetailPresenter reads.
 */
public class MySongListPresenter extends BeamListActivityPresenter<MySongListActivity, String> {

    @Override
    protected void onCreateView(@NonNull MySongListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getView(), MySongListDetailActivity.class);
                intent.putExtra("KEY_SONG_LIST", getAdapter().getItem(position));
                getView().startActivity(intent);
            }
        });
        // The first load runs right after the click listener is set, since the adapter starts
        // empty.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reads the whole list synchronously on the calling thread and hands it to the refresh
        // subscriber as one complete set.
        getRefreshSubscriber().onNext(DLNAManager.getInstance().getSongList());
    }
}
