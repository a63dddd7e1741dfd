/*
 * Shows one folder's rows at a time, in two kinds: folders and tracks. A folder tap browses
 * through DLNAManager, and mBrowseListener feeds the answer into the presenter's refresh
 * subscriber on the UI thread, so it takes the list's place as a refresh would. A track tap
 * uploads the listed tracks through UploadHelper behind a progress dialog; this fragment, as the
 * upload listener, closes the dialog on either outcome and on success caches the playlist while a
 * server is current.
 */
package com.calneza.hifiplayer.ui.databank.folder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseActivity;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.album.AlbumDetailsViewHolder;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Folder tab of an S5 library. A folder tap lists that folder in its place; a track tap plays
 * the folder's tracks from the tapped one. A pull to refresh goes back to the top folders.
 */
@RequiresPresenter(FolderPresenter.class)
public class FolderFragment extends BeamListFragment<FolderPresenter, ContentItem> implements UploadHelper.OnUploadListener {

    /**
     * View types for getViewType; the two values only need to differ.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_TRACK = 1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws a line between rows.
        getListView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_folder;
    }

    /**
     * FolderViewHolder draws containers only, so the tracks of deeper folders get track rows.
     */
    @Override
    public int getViewType(int position) {
        return getPresenter().getAdapter().getItem(position).isContainer() ? TYPE_FOLDER : TYPE_TRACK;
    }

    @Override
    public BaseViewHolder<ContentItem> getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TRACK) {
            // Track rows reuse the album detail row.
            return new AlbumDetailsViewHolder(parent);
        }
        return new FolderViewHolder(parent);
    }

    public void onItemClick(ContentItem item) {
        if (item.isContainer()) {
            // The children arrive through mBrowseListener, not here.
            DLNAManager.getInstance().browseChildren(item.getContainer().getId(), 0L, null, mBrowseListener);
            return;
        }
        // The playlist holds the folder's tracks only, so the index is counted among them.
        List<ContentItem> tracks = new ArrayList<>();
        // Container rows are left out, e.g. [folder, t1, folder, t2] with t2 tapped gives [t1, t2]
        // and index 1, not its row position 3.
        for (ContentItem contentItem : getPresenter().getAdapter().getAllData()) {
            if (!contentItem.isContainer()) {
                tracks.add(contentItem);
            }
        }
        ((BaseActivity) getActivity()).getExpansion().showProgressDialog("");
        UploadHelper.uploadDLNAPlayList(tracks, tracks.indexOf(item), this);
    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playList) {
        // With no current server the playlist is not cached, though the dialog still closes.
        if (DLNAManager.getInstance().getCurrentServerDevice() != null) {
            SPPlaylistHelper.cachePlaylist(playList);
        }
        ((BaseActivity) getActivity()).getExpansion().dismissProgressDialog();
    }

    @Override
    public void onUploadFailure(Exception e) {
        ((BaseActivity) getActivity()).getExpansion().dismissProgressDialog();
        showError(e);
    }

    private void runOnUiThread(Runnable action) {
        // A callback that arrives after the fragment has left its activity is dropped.
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(action);
    }

    /**
     * A deeper folder's contents replace the list, as a refresh of the presenter would.
     */
    private final DLNAManager.OnChildrenBrowseListener mBrowseListener = new DLNAManager.OnChildrenBrowseListener() {
        @Override
        public void onStart() {
            // Each callback is moved to the UI thread before it reaches the presenter's refresh
            // subscriber.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPresenter().getRefreshSubscriber().onStart();
                }
            });
        }

        @Override
        public void onSuccessful(final List<ContentItem> contentItems) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The children replace the rows, so the tapped folder's own list is no longer
                    // shown.
                    getPresenter().getRefreshSubscriber().onNext(contentItems);
                }
            });
        }

        @Override
        public void onFailure(final String errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message is wrapped in a Throwable so the subscriber's error path can
                    // take it.
                    getPresenter().getRefreshSubscriber().onError(new Throwable(errorMsg));
                }
            });
        }

        @Override
        public void onComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends the refresh begun in onStart.
                    getPresenter().getRefreshSubscriber().onCompleted();
                }
            });
        }
    };
}
