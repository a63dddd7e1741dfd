/*
 * Loads the child tracks of the container whose id comes from the launching intent, using search
 * or browse depending on the current server device. Results arrive through mRefreshListener, which
 * moves each callback to the UI thread and passes it to Beam's refresh subscriber. Tapping a track
 * uploads the whole list together with the tapped position through UploadHelper, behind a progress
 * dialog. The upload result returns through onUploadSuccess or onUploadFailure, and both close
 * that dialog. Playlist lookup and saving for the activity's menu go through PlaylistHelper
 * against the current server device.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.AppManager;
import com.calneza.dlna.DLNAConstants;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;

import java.util.Collections;
import java.util.List;

public class SchoolsTrackPresenter extends BeamListActivityPresenter<SchoolsTrackActivity, ContentItem>
        implements UploadHelper.OnUploadListener {
    private void runOnUiThread(Runnable action) {
        getView().runOnUiThread(action);
    }

    @Override
    protected void onCreate(@NonNull SchoolsTrackActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        // mRootId has to be set here, because onRefresh, which onCreateView calls, reads it for
        // both search and browse.
        mRootId = view.getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onCreateView(@NonNull SchoolsTrackActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The progress dialog stays open until one of the upload callbacks dismisses it.
                getView().getExpansion().showProgressDialog("");
                UploadHelper.uploadDLNAPlayList(getAdapter().getAllData(), position,
                        SchoolsTrackPresenter.this);
            }
        });
        // The track list is fetched as soon as the view exists, with no lazy-loading step.
        onRefresh();
    }

    private String mRootId;

    /**
     * Each callback is posted to the activity's UI thread. onFailure clears the adapter before
     * reporting, so a failed load leaves an empty list instead of stale rows.
     */
    private DLNAManager.OnChildrenBrowseListener mRefreshListener =
            new DLNAManager.OnChildrenBrowseListener() {
                @Override
                public void onSuccessful(final List<ContentItem> contentItemList) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRefreshSubscriber().onNext(contentItemList);
                        }
                    });
                }

                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRefreshSubscriber().onStart();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getRefreshSubscriber().onCompleted();
                        }
                    });
                }

                @Override
                public void onFailure(final String defaultMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAdapter().clear();
                            getRefreshSubscriber().onError(new Throwable(defaultMsg));
                        }
                    });
                }
            };

    @Override
    public void onRefresh() {
        // The current device decides whether the container is queried with searchChildren or
        // browseChildren. Both calls get the same arguments and the same listener.
        if (DLNAConstants.isSearch(DLNAManager.getInstance().getCurrentServerDevice())) {
            DLNAManager.getInstance().searchChildren(mRootId, 0L, null, mRefreshListener);
        } else {
            DLNAManager.getInstance().browseChildren(mRootId, 0L, null, mRefreshListener);
        }
    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlist) {
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        // The uploaded playlist is cached only while a server device is selected, but the dialog
        // is closed and navigation happens either way.
        if (serverDevice != null) {
            SPPlaylistHelper.cachePlaylist(playlist);
        }

        getView().getExpansion().dismissProgressDialog();
        // After a successful upload, AppManager.finishTo is called with DataBankActivity.
        AppManager.getInstance().finishTo(DataBankActivity.class);
    }

    @Override
    public void onUploadFailure(Exception e) {
        getView().getExpansion().dismissProgressDialog();
        getView().showError(e);
    }

    /**
     * Returns null when no server device is selected, and the activity treats that as a reason to
     * show no chooser.
     */
    public List<String> getPlaylistList() {
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (null == serverDevice)
            return null;
        return PlaylistHelper.getPlaylistList(getView(), serverDevice);
    }

    /**
     * With no server device selected the save is skipped without any message. Otherwise the one
     * track is wrapped in a single-element list for PlaylistHelper.
     */
    public void saveTrackToPlaylist(ContentItem track, String playlistName) {
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (null == serverDevice)
            return;
        List<ContentItem> trackList = Collections.singletonList(track);
        PlaylistHelper.saveTrackInPlaylist(getView(), serverDevice, playlistName, trackList);
    }
}
