/*
 * Loads the playlist names of the current server device for PlayListListActivity and opens
 * PlaylistTrackListActivity with the name of a tapped row.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.utils.PlaylistHelper;

public class PlayListListActivityPresenter extends BeamListActivityPresenter<PlayListListActivity, String> {
    @Override
    protected void onCreateView(@NonNull PlayListListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String playlist = getAdapter().getItem(position);
                startActivityWithData(playlist, PlaylistTrackListActivity.class);
            }
        });
        // The list loads as soon as the view is created, unlike the fragment presenter, which
        // waits for visibility.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        DeviceItem currentServerDevice = DLNAManager.getInstance().getCurrentServerDevice();
        // Without a server device the refresh is completed with no data, so the list's loading
        // state still ends.
        if (currentServerDevice == null) {
            getRefreshSubscriber().onCompleted();
            return;
        }
        // The helper is called synchronously on this thread, with the activity as its context, and
        // its result becomes the whole list.
        getRefreshSubscriber().onNext(PlaylistHelper.getPlaylistList(getView(), currentServerDevice));
        getRefreshSubscriber().onCompleted();
    }

}
