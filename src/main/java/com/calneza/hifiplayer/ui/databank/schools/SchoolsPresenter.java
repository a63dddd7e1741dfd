/*
 * Lists the genre containers of the current DLNA media server in a fragment and keeps that list in
 * step with server changes. onRefresh finds the server's genre root and asks DLNAManager to browse
 * its children. The browse results come back through mRefreshListener, which posts each callback
 * to the UI thread and passes it on to Beam's refresh subscriber. EventBus server-change events
 * clear the list and set isNeedRefresh. The next lazyLoad call then reloads, so a device switch
 * only costs a browse once the fragment asks for data.
 */
package com.calneza.hifiplayer.ui.databank.schools;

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

public class SchoolsPresenter extends BeamListFragmentPresenter<SchoolsFragment, ContentItem> {
    /**
     * Set by onServerDeviceChange and reset by lazyLoad just before it refreshes, so one device
     * change causes one reload.
     */
    boolean isNeedRefresh = false;

    private void runOnUiThread(Runnable action) {
        // A callback that arrives after the fragment has left its activity is dropped.
        Activity activity = getView().getActivity();
        if (activity != null) activity.runOnUiThread(action);
    }

    @Override
    protected void onCreateView(@NonNull SchoolsFragment view) {
        super.onCreateView(view);
        // A tapped row is passed to the fragment as its ContentItem rather than as an index.
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ContentItem item = getAdapter().getItem(position);
                getView().onItemClick(item);
            }
        });
    }

    // Refreshes when the list is still empty or the server device has changed.
    public void lazyLoad() {
        // Before the adapter exists this is false, so only a pending device change can trigger the
        // refresh.
        boolean refresh = getAdapter() != null && getAdapter().getAllData().isEmpty();
        if (refresh || isNeedRefresh) {
            isNeedRefresh = false;
            onRefresh();
        }
    }

    /**
     * Genre root id of the current server device, recomputed on every refresh so a device switch
     * picks up the new root.
     */
    private String mRootId;

    /**
     * Each browse callback is posted to the UI thread with runOnUiThread, whatever thread
     * DLNAManager reports on, so the adapter and subscriber are only touched there.
     */
    private final DLNAManager.OnChildrenBrowseListener mRefreshListener =
            new DLNAManager.OnChildrenBrowseListener() {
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
                            // Clearing before onError stops rows from an earlier device or root
                            // from staying on screen beside the error.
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

    @Override
    public void onRefresh() {
        // With no server selected the list is emptied and the refresh is completed at once,
        // without any browse.
        DeviceItem serverDevice = DLNAManager.getInstance().getCurrentServerDevice();
        if (serverDevice == null) {
            getAdapter().clear();
            getRefreshSubscriber().onCompleted();
            return;
        }
        mRootId = DLNAConstants.getGenreRootId(serverDevice);
        // When getGenreRootId returns the empty string, no browse is issued and an empty list is
        // pushed to the subscriber instead.
        if ("".equals(mRootId)) {
            getRefreshSubscriber().onNext(new ArrayList<ContentItem>());
            return;
        }
        DLNAManager.getInstance().browseChildren(mRootId, 0L, null,
                mRefreshListener);
    }

    /**
     * Delivered on the main thread, so clearing the adapter here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceChange(ServerDeviceChangedEvent event) {
        getAdapter().clear();
        isNeedRefresh = true;
    }

    @Override
    protected void onCreate(@NonNull SchoolsFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Registration is paired with the unregister in onDestroy, because EventBus keeps a
        // reference to every registered subscriber and would otherwise keep sending events to a
        // destroyed presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Routes browse callbacks to Beam's load-more subscriber on the UI thread. Unlike the refresh
     * listener, a failure here leaves the rows already loaded in place.
     */
    private final DLNAManager.OnChildrenBrowseListener mMoreListener =
            new DLNAManager.OnChildrenBrowseListener() {
                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMoreSubscriber().onStart();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMoreSubscriber().onCompleted();
                        }
                    });
                }

                @Override
                public void onFailure(final String defaultMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMoreSubscriber().onError(new Throwable(defaultMsg));
                        }
                    });
                }

                @Override
                public void onSuccessful(final List<ContentItem> contentItemList) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMoreSubscriber().onNext(contentItemList);
                        }
                    });
                }
            };
}
