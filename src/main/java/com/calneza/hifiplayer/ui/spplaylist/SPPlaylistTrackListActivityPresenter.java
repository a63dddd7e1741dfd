/*
 * Feeds SPPlaylistTrackListActivity: it loads the tracks for the activity's type on an IO thread
 * and hands them to the list's refresh subscriber on the main thread. The type it keeps is also
 * read by the activity to pick the row layout and the delete path. Tapping a row shows a progress
 * dialog and uploads the whole current list with the tapped index. On success the returned
 * playlist is cached and AppManager finishes back to DataBankActivity. On failure the dialog
 * closes and the error message is toasted.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.core.utils.AppManager;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SPPlaylistTrackListActivityPresenter extends BeamListActivityPresenter<SPPlaylistTrackListActivity,
        S5PlaylistItem> {

    /**
     * Shared with the activity, which uses it in getViewType and onItemDeleteClick. It defaults to
     * 0 until onCreate reads the intent.
     */
    protected int type;

    @Override
    protected void onCreate(@NonNull SPPlaylistTrackListActivity view, Bundle savedState) {
        // Read before the base onCreate runs. A missing extra gives 0, which selects the
        // collected-track layout.
        type = getView().getIntent().getIntExtra(SPPlaylistTrackListActivity.KEY_TYPE, 0);
        super.onCreate(view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull SPPlaylistTrackListActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                getView().getExpansion().showProgressDialog("");
                // Sends the adapter's full current data, including any edits from collect or
                // delete clicks, together with the tapped row's index.
                UploadHelper.uploadS5PlayList(getAdapter().getAllData(), position, new UploadHelper
                        .OnUploadListener() {
                    @Override
                    public void onUploadSuccess(List<S5PlaylistItem> playlist) {
                        getView().getExpansion().dismissProgressDialog();
                        SPPlaylistHelper.cachePlaylist(playlist);
                        // Only reached after a successful upload, once the returned playlist has
                        // been cached.
                        AppManager.getInstance().finishTo(DataBankActivity.class);
                    }

                    @Override
                    public void onUploadFailure(Exception e) {
                        getView().getExpansion().dismissProgressDialog();
                        ToastUtil.makeShowShort(e.getMessage());
                    }
                });
            }
        });
        // The first load happens here, once the view exists and the click listener is attached.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Emits a single list from SPPlaylistHelper for the current type. The lookup runs on
        // Schedulers.io, and delivery happens on the main thread so the adapter is touched only
        // there.
        Observable.create(new Action1<Emitter<List<S5PlaylistItem>>>() {
            @Override
            public void call(Emitter<List<S5PlaylistItem>> emitter) {
                emitter.onNext(SPPlaylistHelper.getPlaylist(type));
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRefreshSubscriber());
    }

}
