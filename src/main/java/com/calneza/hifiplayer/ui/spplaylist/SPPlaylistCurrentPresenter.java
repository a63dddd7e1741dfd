/*
 * Presenter that loads the cached last playlist off the main thread and starts playback from a
 * tapped row. A tap uploads the whole adapter list with the tapped position as the index. On
 * success the returned playlist is cached and the screen closes; on failure a toast is shown and
 * the screen stays open.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SPPlaylistCurrentPresenter extends BeamListActivityPresenter<SPPlaylistCurrentActivity, S5PlaylistItem> {
    @Override
    protected void onCreateView(@NonNull SPPlaylistCurrentActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<S5PlaylistItem> newPlayList = getAdapter().getAllData();
                UploadHelper.uploadS5PlayList(newPlayList, position, new UploadHelper.OnUploadListener() {
                    @Override
                    public void onUploadSuccess(List<S5PlaylistItem> playlist) {
                        // update cached playlist
                        SPPlaylistHelper.cachePlaylist(playlist);
                        // The screen closes only after the cache has been updated.
                        getView().finish();
                    }

                    @Override
                    public void onUploadFailure(Exception e) {
                        ToastUtil.makeShowShort(e.getMessage());
                    }
                });
            }
        });
        // Loads the list as soon as the view exists.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The cache is read on an io thread and the list is delivered to the refresh subscriber on
        // the main thread; BUFFER holds an emission until downstream asks for it.
        Observable.create(new Action1<Emitter<List<S5PlaylistItem>>>() {
            @Override
            public void call(Emitter<List<S5PlaylistItem>> emitter) {
                List<S5PlaylistItem> playList = SPPlaylistHelper.getCachedLastPlaylist();
                emitter.onNext(playList);
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRefreshSubscriber());
    }
}
