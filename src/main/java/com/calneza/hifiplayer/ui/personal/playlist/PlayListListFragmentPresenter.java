/*
 * Loads the playlist names for PlayListListFragment and opens PlaylistTrackListActivity with a
 * tapped name. It loads nothing at creation; the first load waits until the fragment calls
 * lazyLoad on becoming visible.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.utils.PlaylistHelper;

public class PlayListListFragmentPresenter extends BeamListFragmentPresenter<PlayListListFragment, String> {
    @Override
    protected void onCreateView(@NonNull PlayListListFragment view) {
        // Unlike the activity presenter, this does not call onRefresh here, so data arrives only
        // through lazyLoad or a create/edit callback.
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String playlist = getAdapter().getItem(position);
                startActivityWithData(playlist, PlaylistTrackListActivity.class);
            }
        });
    }

    // Refreshes only while the list is still empty
    public void lazyLoad() {
        boolean needRefresh = false;

        // A missing adapter also skips the refresh; a list already holding, say, three names is
        // left alone on each later visibility change.
        if (getAdapter() != null && getAdapter().getAllData().isEmpty())
            needRefresh = true;

        if (needRefresh)
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // Without a current server device there is nothing to load; the refresh is completed
        // without data.
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem == null) {
            getRefreshSubscriber().onCompleted();
            return;
        }
        // The helper runs synchronously and its list replaces the adapter data, using the fragment
        // view's context.
        getRefreshSubscriber().onNext(PlaylistHelper.getPlaylistList(getView().getContext(), deviceItem));
        getRefreshSubscriber().onCompleted();
    }
}
