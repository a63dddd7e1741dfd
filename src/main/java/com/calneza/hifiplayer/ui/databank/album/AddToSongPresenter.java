/*
 * Every load reads DLNAManager's current song lists and pushes them whole through the refresh
 * subscriber: when the view is created, on refresh, and on return from the new-list screen.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.calneza.dlna.DLNAManager;

/**
 * Lists the song lists held by DLNAManager; a list made in NewSongActivity (request 999) shows
 * on return.
 */
public class AddToSongPresenter extends BeamListActivityPresenter<AddToSongActivity, String> {

    @Override
    protected void onCreateView(@NonNull AddToSongActivity view) {
        super.onCreateView(view);
        // Without this call the list would stay empty until a refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getRefreshSubscriber().onNext(DLNAManager.getInstance().getSongList());
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Cancelled results and other requests leave the list as it was.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }
}
