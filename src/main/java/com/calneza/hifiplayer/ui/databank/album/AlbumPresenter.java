/*
 * Loads the album containers of the current DLNA server into the album list. lazyLoad, called when
 * the page becomes visible, refreshes only if the list is empty or a ServerDeviceChangedEvent has
 * arrived since the last load. The event handler clears the list and sets that flag, so the new
 * server's albums are fetched on the next visit rather than at once. onRefresh resolves the album
 * root id for the current device and browses its children, with every callback posted to the main
 * thread before it reaches the refresh subscriber.
 */
package com.calneza.hifiplayer.ui.databank.album;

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

public class AlbumPresenter extends BeamListFragmentPresenter<AlbumFragment, ContentItem> {
    private String mRootId;

    private void runOnUiThread(Runnable runnable) {
        // A callback that arrives after the fragment has left its activity is dropped.
        Activity activity = getView().getActivity();
        if (activity != null) activity.runOnUiThread(runnable);
    }

    @Override
    protected void onCreateView(@NonNull AlbumFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ContentItem item = getAdapter().getItem(position);
                getView().onItemClick(item);
            }
        });
    }

    /**
     * Set only by onServerDeviceChange, and cleared by lazyLoad just before it refreshes.
     */
    boolean isNeedRefresh = false;

    public void lazyLoad() {
        // getAdapter may be null before the view exists; in that case only the flag can start a
        // load.
        boolean isRefresh = getAdapter() != null && getAdapter().getAllData().isEmpty();
        if (isRefresh || isNeedRefresh) {
            isNeedRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        DeviceItem item = DLNAManager.getInstance().getCurrentServerDevice();
        if (null == item) {
            // 清空列表
            getRefreshSubscriber().onNext(new ArrayList<ContentItem>());
            return;
        }
        mRootId = DLNAConstants.getAlbumRootId(item);
        // Tested with "".equals, so a null root id does not throw here and goes on to
        // browseChildren.
        if ("".equals(mRootId)) {
            // 显示暂无资源
            getRefreshSubscriber().onNext(new ArrayList<ContentItem>());
            return;
        }
        DLNAManager.getInstance().browseChildren(mRootId, 0L, null, mRefreshListener);
    }

    private final DLNAManager.OnChildrenBrowseListener mRefreshListener = new DLNAManager.OnChildrenBrowseListener() {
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
        public void onSuccessful(final List<ContentItem> contentItemList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getRefreshSubscriber().onNext(contentItemList);
                }
            });
        }

        @Override
        public void onFailure(final String defaultMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Albums from an earlier load are cleared before the error is shown.
                    getAdapter().clear();
                    getRefreshSubscriber().onError(new Throwable(defaultMsg));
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
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceChange(ServerDeviceChangedEvent event) {
        // Runs on the main thread per ThreadMode.MAIN. The list is cleared at once but refilled
        // only when lazyLoad next runs.
        getAdapter().clear();
        isNeedRefresh = true;
    }

    @Override
    protected void onCreate(@NonNull AlbumFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Registered in onCreate, before any view exists, so a server change is caught even if the
        // page has never been shown; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
