/*
 * Loads the tracks of one DLNA container, whose id arrives as the KEY_ID extra, and carries out
 * what the album screen asks of it. onCreate reads the id, and onCreateView wires row taps and
 * starts the first browse. Browse callbacks arrive off the main thread and are posted back through
 * the activity into the list's refresh subscriber. Tapping a row uploads the whole list with the
 * tapped position through UploadHelper behind a progress dialog. The upload callbacks close that
 * dialog and then either cache the playlists and return to DataBankActivity or show the error.
 */
package com.calneza.hifiplayer.ui.databank.album;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.AppManager;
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

/**
 * 专辑详情内容获取 及 操作
 */
public class AlbumDetailsPresenter extends BeamListActivityPresenter<AlbumDetailsActivity, ContentItem> implements UploadHelper.OnUploadListener {
    private String id;

    private void runOnUiThread(Runnable runnable) {
        getView().runOnUiThread(runnable);

    }

    @Override
    protected void onCreate(@NonNull AlbumDetailsActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Must be read here, before onCreateView calls onRefresh, because browseChildren uses it
        // as the container to list.
        id = view.getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onCreateView(@NonNull AlbumDetailsActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getView().getExpansion().showProgressDialog("");
                // Sends every loaded item, not just the tapped one, together with its index; a tap
                // on the third row gives position 2.
                UploadHelper.uploadDLNAPlayList(getAdapter().getAllData(), position, AlbumDetailsPresenter.this);
            }
        });
        onRefresh();
    }

    private DLNAManager.OnChildrenBrowseListener mRefreshListener = new DLNAManager.OnChildrenBrowseListener() {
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
                    // The list is emptied before the error is reported, so tracks from an earlier
                    // browse are not left beside the error.
                    getAdapter().clear();
                    getRefreshSubscriber().onError(new Throwable(defaultMsg));
                }
            });
        }
    };

    @Override
    public void onRefresh() {
        // Browses the children of id starting from 0L; every result reaches the list through
        // mRefreshListener.
        DLNAManager.getInstance().browseChildren(id, 0L, null, mRefreshListener);
    }

    public List<String> getPlaylistList() {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        // Null, not an empty list, signals that no server device is selected; AlbumDetailsActivity
        // tests for it to skip the dialog.
        if(deviceItem == null) return null;
        return PlaylistHelper.getPlaylistList(getView(), deviceItem);
    }

    public void saveTrackToPlaylist(ContentItem track, String playlistName) {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem == null) {
            return;
        }
        // The helper takes a list, so the one track is wrapped in a single-element list.
        List<ContentItem> list = Collections.singletonList(track);
        PlaylistHelper.saveTrackInPlaylist(getView(), deviceItem, playlistName, list);
    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlists) {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem != null) {
            // Playlists are cached only while a server device is still selected; the dialog closes
            // and the screen returns to DataBankActivity either way.
            SPPlaylistHelper.cachePlaylist(playlists);
        }
        getView().getExpansion().dismissProgressDialog();
        AppManager.getInstance().finishTo(DataBankActivity.class);
    }

    @Override
    public void onUploadFailure(Exception e) {
        getView().getExpansion().dismissProgressDialog();
        getView().showError(e);
    }


}
