/*
 * Loads the tracks of the playlist named in the launching intent and feeds them to the list. It
 * also removes tracks on request. Tapping a row uploads the whole list together with the tapped
 * position; after that the result is cached and the app returns to DataBankActivity. The playlist
 * name is read once in onCreateView and stored in a field that refresh and remove both use.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.AppManager;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;
import com.calneza.tidal.api.TidalApiTransformer;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PlaylistTrackListActivityPresenter extends BeamListActivityPresenter<PlaylistTrackListActivity, S5PlaylistItem>
        implements UploadHelper.OnUploadListener {

    /**
     * Name of the playlist being shown; it must be set before onRefresh or removeTrack read it.
     */
    private String playlist;

    @Override
    protected void onCreateView(@NonNull PlaylistTrackListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A progress dialog is shown before the upload starts; both upload callbacks
                // dismiss it.
                getView().getExpansion().showProgressDialog("");
                // The full adapter data and the tapped index are handed over, and the outcome
                // arrives through onUploadSuccess or onUploadFailure, since this class is the
                // listener.
                UploadHelper.uploadS5PlayList(getAdapter().getAllData(), position, PlaylistTrackListActivityPresenter.this);
            }
        });
        // The name must be read before the first refresh, because onRefresh passes this field to
        // the helper.
        playlist = getIdFromIntent();
        getView().refreshTitle(playlist);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        final DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        // Returns without sending anything to the refresh subscriber, so the list gets neither
        // data nor a completion signal.
        if (deviceItem == null) {
            return;
        }
        Observable.just(playlist)
                .map(new Func1<String, List<S5PlaylistItem>>() {
                    @Override
                    public List<S5PlaylistItem> call(String s) {
                        // The lookup runs inside map, so an exception thrown by the helper travels
                        // to onError, where it is forwarded to the refresh subscriber.
                        return PlaylistHelper.getTrackByPlaylist(getView(), deviceItem, playlist);
                    }
                }).compose(new TidalApiTransformer<List<S5PlaylistItem>>())
                .subscribe(new Subscriber<List<S5PlaylistItem>>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(List<S5PlaylistItem> s5PlaylistItems) {
                        getRefreshSubscriber().onNext(s5PlaylistItems);
                    }
                });
    }

    /**
     * No paging: the whole track list arrives in one refresh, so loading more does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlistItems) {
        // The uploaded items are cached only while a server device is still selected; the progress
        // dialog is dismissed and navigation happens either way.
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem != null) {
            SPPlaylistHelper.cachePlaylist(playlistItems);
        }
        getView().getExpansion().dismissProgressDialog();
        AppManager.getInstance().finishTo(DataBankActivity.class);
    }

    @Override
    public void onUploadFailure(Exception e) {
        getView().getExpansion().dismissProgressDialog();
        getView().showError(e);
    }

    /**
     * Does nothing without a server device. Otherwise the helper's returned list becomes the new
     * data, replacing the list without another fetch.
     */
    public void removeTrack(S5PlaylistItem s5PlaylistItem) {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        if (deviceItem == null) {
            return;
        }
        List<S5PlaylistItem> playlistItems = PlaylistHelper.removeTrackFromPlaylist(getView(), deviceItem, playlist, s5PlaylistItem);
        getRefreshSubscriber().onNext(playlistItems);
        getRefreshSubscriber().onCompleted();
    }

}
