/*
 * Shows the folder listing at the root of the currently selected media server in a list fragment,
 * and reloads it when the server changes. onCreateView wires row taps through to the fragment and
 * starts the first refresh. onRefresh either finishes at once (no server, or a Kuke, Tidal or SMB
 * device) or asks DLNAManager to browse the server's folder root. Browse callbacks reach the base
 * list's refresh subscriber through mRefreshListener, hopping onto the UI thread first.
 * Server-change events are delivered only while the presenter is registered with EventBus, from
 * onCreate until onDestroy.
 */
package com.calneza.hifiplayer.ui.databank.folder;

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
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.tidal.entity.TidalDeviceItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderPresenter extends BeamListFragmentPresenter<FolderFragment, ContentItem> {

    /**
     * Root container id of the most recent browse, recomputed from the current server on every
     * onRefresh just before browsing.
     */
    private String mRootId;

    /**
     * Browse callbacks may arrive off the main thread, so subscriber and adapter updates are
     * posted to the hosting activity's UI thread. A callback that arrives after the view has left
     * its activity is dropped.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getView().getActivity();
        if (activity != null) activity.runOnUiThread(action);
    }

    @Override
    protected void onCreateView(@NonNull FolderFragment view) {
        super.onCreateView(view);
        // The adapter position is turned into its ContentItem here, so the fragment deals only
        // with items, never positions.
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ContentItem contentItem=getAdapter().getItem(position);
                getView().onItemClick(contentItem);
            }
        });
        // The first load starts only once the view exists, because the adapter and refresh
        // subscriber it fills belong to that view.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        DeviceItem server=DLNAManager.getInstance().getCurrentServerDevice();
        // With no server selected, the old listing is cleared and the refresh is still completed,
        // so the list stops showing its loading state.
        if(server==null){
            getAdapter().clear();
            getRefreshSubscriber().onCompleted();
            return;
        }
        // Kuke, Tidal and SMB devices are not browsed here. The list is left alone and only the
        // refresh is marked complete.
        if(server instanceof KukeDeviceItem || server instanceof TidalDeviceItem ||server instanceof SMBDeviceItem){
            getRefreshSubscriber().onCompleted();
            return;
        }
        // The root id depends on the server, so it is looked up again on every refresh and never
        // cached across server changes.
        mRootId= DLNAConstants.getFolderRootId(server);
        // Browsing starts at index 0; results, errors and completion come back through
        // mRefreshListener, not through a return value.
        DLNAManager.getInstance().browseChildren(mRootId, 0, null,mRefreshListener);
    }

    /**
     * MAIN thread mode keeps adapter changes on the UI thread. The clear comes first, so the
     * previous server's folders disappear even when onRefresh skips the new server and leaves the
     * list alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDeviceChange(ServerDeviceChangedEvent event) {
        getAdapter().clear();
        onRefresh();
    }

    /**
     * Relays each browse stage to the refresh subscriber in the order DLNAManager reports it:
     * start, items, then either complete or failure.
     */
    private final DLNAManager.OnChildrenBrowseListener mRefreshListener=new DLNAManager.OnChildrenBrowseListener() {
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
        public void onSuccessful(List<ContentItem> contentItemList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getRefreshSubscriber().onNext(contentItemList);
                }
            });

        }

        @Override
        public void onFailure(String defaultMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing before reporting the error means a failed refresh shows an empty
                    // list, not the previous server's folders.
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

    /**
     * Same relay as mRefreshListener but for the load-more subscriber. A failure does not clear
     * the adapter, so pages already loaded stay visible.
     */
    private final DLNAManager.OnChildrenBrowseListener mMoreListener=new DLNAManager.OnChildrenBrowseListener() {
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
        public void onFailure(String defaultMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMoreSubscriber().onError(new RuntimeException(defaultMsg));
                }
            });

        }

        @Override
        public void onSuccessful(List<ContentItem> contentItemList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMoreSubscriber().onNext(contentItemList);
                }
            });

        }
    };

    @Override
    protected void onCreate(@NonNull FolderFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
        // Registration here pairs with the unregister in onDestroy; without it
        // onServerDeviceChange would never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops a late server-change event from touching an
        // adapter that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
