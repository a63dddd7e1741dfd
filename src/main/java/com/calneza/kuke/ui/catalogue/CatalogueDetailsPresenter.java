/*
 * Loads an album's tracks and handles playing and saving them. onCreateView takes the Catalogue
 * from the launching intent, hands it to the header, keeps its id for onRefresh and starts the
 * first load. Tapping a track first asks the API about that track. On success, every loaded track
 * gets its source URL rebuilt and the whole list is uploaded with the tapped position through
 * UploadHelper, whose callbacks here close the progress dialog and, on success, jump to
 * DataBankActivity. Playlist lookups and saves go through PlaylistHelper against DLNAManager's
 * current server device, and do nothing without one.
 */
package com.calneza.kuke.ui.catalogue;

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
import com.calneza.kuke.api.ApiResponse;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.api.KukeApiTransformer;
import com.calneza.kuke.entity.Catalogue;
import com.calneza.kuke.entity.CatalogueInfo;
import com.calneza.kuke.entity.Track;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CatalogueDetailsPresenter extends BeamListActivityPresenter<CatalogueDetailsActivity, Track>
        implements UploadHelper.OnUploadListener {
    /**
     * The album from the intent, set once in onCreateView.
     */
    private Catalogue catalogue;
    /**
     * The album id used by every refresh. It must be set before onRefresh runs, which is why
     * onRefresh is called last in onCreateView.
     */
    private String id;

    @Override
    protected void onCreateView(@NonNull CatalogueDetailsActivity view) {
        super.onCreateView(view);
        // 获取专辑数据
        catalogue = (Catalogue) getDataFromIntent();
        // The header is filled before the track request is made.
        getView().showData(catalogue);
        // 获取专辑ID
        id = catalogue.getCatalogueId();
        // 监听列表/子项点击事件
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // 显示等待对话框
                getView().getExpansion().showProgressDialog("");
                // 获取当前列表数据
                final List<Track> allData = getAdapter().getAllData();
                // 获取当前子项数据
                final Track currentTrack = getAdapter().getItem(position);
                // 更换Source URL，并上传播放列表
                Observable currentObservable = KukeApi.getTrackAddress(currentTrack.getTrackId());
                // The response for the tapped track is only checked for success. The URL set on
                // each track comes from KukeApiConfig.getTrackAddress, not from the response data.
                currentObservable.compose(new KukeApiTransformer()).subscribe(new Subscriber<ApiResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is shown both as a toast and in the list's error state before
                        // the progress dialog closes.
                        getView().showToast(e.getMessage());
                        getView().showError(e);
                        getView().getExpansion().dismissProgressDialog();
                    }

                    @Override
                    public void onNext(ApiResponse<String> stringApiResponse) {
                        if (stringApiResponse.isSuccessful()) {
                            // 替换数据中的Source Url
                            for (Track trackItem : allData) {
                                // Every track, not only the tapped one, gets a URL before the
                                // whole list is uploaded along with the tapped position.
                                trackItem.setSourceUrl(KukeApiConfig.getTrackAddress(getView(), trackItem.getTrackId()));
                            }
                            // 上传播放列表并在上传结束回调中跳转到数据库页面
                            UploadHelper.uploadKukePlayList(allData, position, CatalogueDetailsPresenter.this);
                        } else {
                            // A failed response is routed through this subscriber's own onError,
                            // so the same toast, error state and dialog cleanup run.
                            onError(new Throwable(stringApiResponse.getMsg()));
                        }
                    }
                });
            }
        });
        // 获取列表数据
        onRefresh();
    }

    // 实现下拉刷新
    @Override
    public void onRefresh() {
        // Fetches the album info by id and pushes its track list into Beam's refresh subscriber,
        // which fills the adapter.
        KukeApi.getAlbumInfo(id).compose(new KukeApiTransformer())
                .subscribe(new Subscriber<ApiResponse<CatalogueInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The pull-to-refresh spinner is stopped before the error is forwarded to
                        // the list.
                        getView().stopRefresh();
                        getRefreshSubscriber().onError(e);
                    }

                    @Override
                    public void onNext(ApiResponse<CatalogueInfo> catalogueInfoApiResponse) {
                        if (catalogueInfoApiResponse.isSuccessful()) {
                            CatalogueInfo catalogueInfo = catalogueInfoApiResponse.getData();
                            if (catalogueInfo == null) {
                                // A successful response with no data is treated as a failure with
                                // an empty message.
                                onError(new NullPointerException(""));
                            } else {
                                getRefreshSubscriber().onNext(catalogueInfo.getTracks());
                            }
                        } else {
                            // The server's message becomes the error text.
                            onError(new Throwable(catalogueInfoApiResponse.getMsg()));
                        }
                    }
                });
    }

    // 上传回调
    @Override
    public void onUploadSuccess(List<S5PlaylistItem> playlist) {
        // The uploaded playlist is cached only while a server device is connected. The progress
        // dialog closes either way, and finishTo then returns to DataBankActivity.
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (serverDevice != null) {
            SPPlaylistHelper.cachePlaylist(playlist);
        }
        // 上传结束，取消等待对话框
        getView().getExpansion().dismissProgressDialog();
        // 页面跳转
        AppManager.getInstance().finishTo(DataBankActivity.class);
    }

    @Override
    public void onUploadFailure(Exception e) {
        // 上传结束，取消等待对话框
        getView().getExpansion().dismissProgressDialog();
        // The user stays on this screen and the upload error is shown in the list.
        getView().showError(e);
    }

    // 获取播放列表的播放列表名列表
    public List<String> getPlaylistList() {
        // Returns null rather than an empty list when no device is connected; the activity checks
        // for null to skip the dialog.
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (serverDevice == null) {
            return null;
        } else {
            return PlaylistHelper.getPlaylistList(getView(), serverDevice);
        }
    }

    // 将音乐保存到播放列表中
    public void saveTrackToPlaylist(Track track, String playlistName) {
        // Without a device this silently does nothing; otherwise the single track is wrapped in a
        // one-element list.
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (serverDevice == null) {
            return;
        } else {
            PlaylistHelper.saveTrackInPlaylist(getView(), serverDevice, playlistName, Collections.singletonList(track));
        }
    }
}
