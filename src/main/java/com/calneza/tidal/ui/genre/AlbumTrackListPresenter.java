/*
 * Drives the album screen: it loads the album's tracks page by page and feeds them to Beam's
 * refresh and load-more subscribers. A null response becomes an empty page. A tap on a track first
 * fetches that track's stream URL; only when that succeeds does it fetch every loaded track's URL
 * at once, attach the URLs and upload the tracks as a play list. UploadHelper reports back through
 * onUploadSuccess or onUploadFailure. For the activity's menu it also lists playlists on the
 * current DLNA server device and saves tracks to them.
 */
package com.calneza.tidal.ui.genre;

import android.support.annotation.NonNull;
import android.util.Log;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.AppManager;
import com.calneza.core.utils.ToastUtil;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.api.TidalApiTransformer;
import com.calneza.tidal.entity.GenreAlbum;
import com.calneza.tidal.entity.Track;
import com.calneza.tidal.entity.TrackList;
import com.calneza.tidal.entity.TrackUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.FuncN;

public class AlbumTrackListPresenter extends BeamListActivityPresenter<AlbumTrackListActivity, Track> implements UploadHelper.OnUploadListener, RecyclerArrayAdapter.OnItemClickListener {

    private String albumId;
    private GenreAlbum album;


    @Override
    protected void onCreateView(@NonNull AlbumTrackListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
        // The album must arrive as the screen's intent data. albumId is set from it before
        // onRefresh because both load methods read it.
        album = (GenreAlbum) getDataFromIntent();
        getView().showData(album);
        albumId = String.valueOf(album.getId());
        onRefresh();
    }

    private Track setTrackUrl(Track track, Object... trackUrls) {
        // Scans the zip results for a TrackUrl whose track id equals this track's id, sets its URL
        // on the same Track object and returns that object. With no match it returns null and the
        // caller drops the track. For example, given results for ids 11 and 12, a track with id 12
        // matches the second result.
        for (Object result : trackUrls) {
            if (result instanceof TrackUrl) {
                TrackUrl trackUrl = (TrackUrl) result;
                if (trackUrl.getTrackId() == track.getId()) {
                    track.setSourceUrl(trackUrl.getUrl());
                    return track;
                }
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        TidalApi.getAlbumTrackList(albumId, TidalApiConfig.PAGE_FIRST)
                .compose(new TidalApiTransformer<TrackList>())
                .subscribe(new Subscriber<TrackList>() {
                    @Override
                    public void onCompleted() {
                        getRefreshSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(TrackList trackList) {
                        // A null list is sent as an empty page so the refresh still ends normally.
                        if (trackList == null) {
                            getRefreshSubscriber().onNext(new ArrayList<>());
                        } else {
                            getRefreshSubscriber().onNext(trackList.getItems());
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Requests the page after getCurPage(); a null list again becomes an empty page.
        TidalApi.getAlbumTrackList(albumId, getCurPage() + 1)
                .compose(new TidalApiTransformer<TrackList>())
                .subscribe(new Subscriber<TrackList>() {
                    @Override
                    public void onCompleted() {
                        getMoreSubscriber().onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getMoreSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(TrackList trackList) {
                        if (trackList == null) {
                            getMoreSubscriber().onNext(new ArrayList<>());
                        } else {
                            getMoreSubscriber().onNext(trackList.getItems());
                        }
                    }
                });
    }


    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlist) {
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        // The playlist is cached only while a server device is selected. Either way the progress
        // dialog closes and the screen returns through AppManager.finishTo with DataBankActivity.
        if (serverDevice != null) {
            SPPlaylistHelper.cachePlaylist(playlist);
        }
        getView().getExpansion().dismissProgressDialog();
        AppManager.getInstance().finishTo(DataBankActivity.class);
    }

    @Override
    public void onUploadFailure(Exception e) {
        getView().getExpansion().dismissProgressDialog();
        ToastUtil.makeShowShort(e.getMessage());
        getView().showError(e);
    }


    @Override
    public void onItemClick(int pos) {
        getView().getExpansion().showProgressDialog("");

        // One URL request is prepared per loaded track, in adapter order, so the zip results later
        // line up with the list. The tapped track also gets a separate request in first.
        List<Track> tracks = getAdapter().getAllData();
        final int count = tracks.size();

        Observable[] observables = new Observable[count];
        Observable first = null;

        for (int i = 0; i < count; i++) {
            Track item = tracks.get(i);
            final String trackId = String.valueOf(item.getId());
            if (i == pos) {
                first = TidalApi.getTrackUrl(trackId);
            }
            observables[i] = TidalApi.getTrackUrl(trackId);
        }

        // first is null when pos matches no loaded track, including on an empty list, and then no
        // request starts. Its URL value is not used: success only opens the way to the all-tracks
        // fetch, while failure ends the flow with a toast, an error view and the dialog closed.
        if (first != null) {
            first.compose(new TidalApiTransformer<TrackUrl>())
                    .subscribe(new Subscriber<TrackUrl>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().showToast(e.getMessage());
                            getView().showError(e);
                            getView().getExpansion().dismissProgressDialog();
                        }

                        @Override
                        public void onNext(TrackUrl trackUrl) {
                            getTrackUrls(pos, observables);
                        }
                    });

        }
    }

    private void getTrackUrls(int current, Observable[] observables) {
        final List<Track> allTracks = getAdapter().getAllData();
        final int count = allTracks.size();
        // zip emits once, after every request has given a result, with the results in array order.
        // A failure in any single request fails the whole batch and goes to onError below.
        Observable.zip(observables, new FuncN<List<Track>>() {
            @Override
            public List<Track> call(Object... trackUrls) {
                for (Object obj : trackUrls) {
                    Log.e("TAG", obj.getClass().getName());
                }
                List<Track> tracks = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Track track = allTracks.get(i);
                    // Tracks without a matching URL are left out, so with 3 tracks and the second
                    // missing, the list holds the first and the third.
                    track = setTrackUrl(track, trackUrls);
                    if (track != null) {
                        tracks.add(track);
                    }
                }
                return tracks;
            }
        }).compose(new TidalApiTransformer<List<Track>>()).subscribe(new Subscriber<List<Track>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showToast(e.getMessage());
                getView().showError(e);
                getView().getExpansion().dismissProgressDialog();
            }

            @Override
            public void onNext(List<Track> tracks) {
                // An empty result is routed through onError, so it gets the same toast, error view
                // and dialog close as a failed request.
                if (tracks.size() == 0) {
                    onError(new Throwable("暂未开通服务"));
                    return;
                }
                // The upload reports back through onUploadSuccess or onUploadFailure on this
                // presenter. The clicked track's index is taken in the list without the left-out
                // tracks; a clicked track that was left out starts the list from its first track.
                UploadHelper.uploadTidalPlayList(tracks, Math.max(0, tracks.indexOf(allTracks.get(current))), AlbumTrackListPresenter.this);
            }
        });
    }


    /**
     * 将专辑歌曲添加到选择的歌单
     * */

    public List<String> getPlaylistList() {
        DeviceItem server = DLNAManager.getInstance().getCurrentServerDevice();
        // Returns null without a server device, which the activity treats as nothing to show.
        return server == null ? null : PlaylistHelper.getPlaylistList(getView(), server);
    }

    /**
     * Does nothing without a server device; otherwise saves just this one track, after fetching its
     * stream URL when no tap has fetched it yet.
     */
    public void saveTrackToPlaylist(final Track track, final String playlistName) {
        final DeviceItem server = DLNAManager.getInstance().getCurrentServerDevice();
        if (server == null) {
            return;
        }
        // After the URL arrives this method runs again: it checks the server once more and then
        // takes the save path, since the URL is now set. A failure only shows a toast.
        if (track.getSourceUrl() == null) {
            TidalApi.getTrackUrl(String.valueOf(track.getId())).compose(new TidalApiTransformer<TrackUrl>())
                    .subscribe(new Action1<TrackUrl>() {
                        @Override
                        public void call(TrackUrl trackUrl) {
                            track.setSourceUrl(trackUrl.getUrl());
                            saveTrackToPlaylist(track, playlistName);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            getView().showToast(e.getMessage());
                        }
                    });
            return;
        }
        // Saves a one-element list holding just this track.
        PlaylistHelper.saveTrackInPlaylist(getView(), server, playlistName, Collections.singletonList(track));

    }
}
