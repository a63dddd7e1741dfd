/*
 * Loads the current DLNA server's artist list into the fragment's grid. onRefresh gets the server
 * from DLNAManager and its artist root id from DLNAConstants, then browses that container, handing
 * results to the refresh subscriber on the UI thread. lazyLoad runs on visibility and refreshes
 * only when the list is empty or isNeedRefresh is set. A server change, received over EventBus
 * between onCreate and onDestroy, clears the list and sets that flag.
 */
package com.calneza.hifiplayer.ui.databank.artist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListFragmentPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAConstants;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.ServerDeviceChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistPresenter extends BeamListFragmentPresenter<ArtistFragment, ContentItem> {

    /**
     * Recomputed on every refresh, since a different server can have a different artist root.
     */
    private String mRootId;
    //标识是否需要刷新页面
    boolean isNeedRefresh = false;

    private void runOnUiThread(Runnable runnable) {
        // A callback that arrives after the fragment has left its activity is dropped.
        Activity activity = getView().getActivity();
        if (activity != null) activity.runOnUiThread(runnable);
    }

    @Override
    protected void onCreateView(@NonNull ArtistFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                ContentItem contentItem = getAdapter().getItem(position);
                getView().onItemClick(contentItem);
            }
        });
    }

    public void lazyLoad() {
        //当前列表为空或服务器切换时，执行以下刷新操作
        boolean refresh = getAdapter() != null && getAdapter().getAllData().isEmpty();
        if (!refresh) {//不需要请求刷新数据，再判断一下标志位
            refresh =  isNeedRefresh;
        }


        //执行刷新操作
        if (refresh) {
            // The flag is cleared before the refresh starts, so later visibility changes reload
            // only if the list is empty or another server change arrives.
            isNeedRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        DeviceItem deviceItem = DLNAManager.getInstance().getCurrentServerDevice();
        //未选择服务器
        if (deviceItem == null) {
            // With no server chosen, the list is emptied and the refresh ends at once, without a
            // browse.
            getAdapter().clear();
            getRefreshSubscriber().onCompleted();
            return;
        }
        mRootId = DLNAConstants.getArtistRootId(deviceItem);
        //当前服务器没有这一项
        if ("".equals(mRootId)) {
            // An empty root id means this server has no artist entry, so an empty list is sent
            // instead of browsing.
            getRefreshSubscriber().onNext(new ArrayList<ContentItem>());
            return;
        }
        DLNAManager.getInstance().browseChildren(mRootId, 0, null, mRefreshListener);
    }

    private final DLNAManager.OnChildrenBrowseListener mRefreshListener = new DLNAManager.OnChildrenBrowseListener() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    getRefreshSubscriber().onStart();
                }
            });
        }

        @Override
        public void onSuccessful(final List<ContentItem> contentItemList) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    getRefreshSubscriber().onNext(contentItemList);
                }
            });
        }

        @Override
        public void onFailure(final String defaultMsg) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Clearing before the error leaves the grid empty after a failed browse, so
                    // the next lazyLoad sees an empty list and tries again.
                    getAdapter().clear();
                    getRefreshSubscriber().onError(new Throwable(defaultMsg));
                }
            });
        }

        @Override
        public void onComplete() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    getRefreshSubscriber().onCompleted();
                }
            });
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceChange(ServerDeviceChangedEvent event) {
        //切换服务器，要清除缓存数据
        getAdapter().clear();
        //标记需要请求刷新数据
        isNeedRefresh = true;
    }

    @Override
    protected void onCreate(@NonNull ArtistFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Registration lasts from onCreate to onDestroy, so a server change is noticed while the
        // fragment is hidden and acted on when it is next shown.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
