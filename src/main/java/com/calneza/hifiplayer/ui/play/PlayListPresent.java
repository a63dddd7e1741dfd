/*
 * Presenter that loads the cached last playlist into the list and sends changes back to the
 * device. Tapping a row uploads the whole list with that row as the play index. remove adjusts the
 * current index, then uploads the shortened list. After an upload, success caches the adapter's
 * data and failure shows a toast; both close the screen. Loading and caching are skipped when
 * DLNAManager has no current server device.
 */
package com.calneza.hifiplayer.ui.play;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;

import java.util.List;

public class PlayListPresent extends BeamListActivityPresenter<PlayListActivity, S5PlaylistItem> implements UploadHelper.OnUploadListener {
    @Override
    protected void onCreateView(@NonNull PlayListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list is uploaded unchanged and only the start index changes; the following
                // refresh redraws the rows so the highlight can move.
                List<S5PlaylistItem> newPlayList = getAdapter().getAllData();
                UploadHelper.uploadS5PlayList(newPlayList, position, PlayListPresent.this);
                getAdapter().notifyDataSetChanged();
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        DeviceItem currentServerDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (currentServerDevice == null) {
            // With no server device nothing is emitted, so the list stays as it was.
            return;
        }
        // 设置播放列表数据
        List<S5PlaylistItem> playList = SPPlaylistHelper.getCachedLastPlaylist();
        getRefreshSubscriber().onNext(playList);
    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlistItemList) {
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (serverDevice != null) {
            // Caches the adapter's data, not the list passed to this callback.
            SPPlaylistHelper.cachePlaylist(getAdapter().getAllData());
        }

        getView().finish();
    }

    @Override
    public void onUploadFailure(Exception e) {
        ToastUtil.makeShowShort(e.getMessage());
        getView().finish();
    }

    public void remove(int position) {
        List<S5PlaylistItem> playlist = getAdapter().getAllData();
        int currentIndex = DLNAManager.getInstance().getCurrentPosition();
        // The current index is adjusted to match the shortened list. Removing the current track
        // keeps its index, so the next track becomes current. The exceptions are a last track,
        // which wraps to 0, and a sole track, which gives -1. Removing a track before the current
        // one lowers the index by one. Example with 5 items: current 2 and remove 0 gives 1;
        // current 4 and remove 4 gives 0.
        if (currentIndex == position) {
            int itemCount = playlist.size();
            if (itemCount == 1) {
                currentIndex = -1;
            } else if (currentIndex == itemCount - 1) {
                currentIndex = 0;
            }
        } else if (currentIndex > position) {
            currentIndex -= 1;
        }

        playlist.remove(position);
        // The device receives the list without the removed item, together with the adjusted index.
        UploadHelper.uploadS5PlayList(playlist, currentIndex, PlayListPresent.this);

        getAdapter().remove(position);
        getAdapter().notifyDataSetChanged();
    }
}
