/*
 * Browses one container on the media server and feeds its children to SchoolsDetailsActivity's
 * list. The container id is read from the intent's "KEY_ID" extra in onCreate. onCreateView then
 * wires taps and calls onRefresh, which browses that id, so onCreate must run first. Each browse
 * listener sends its callbacks to the activity's UI thread before touching the refresh or
 * load-more subscriber.
 */
package com.calneza.hifiplayer.ui.databank.schools;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;

import java.util.List;

public class SchoolsDetailsPresenter extends BeamListActivityPresenter<SchoolsDetailsActivity, ContentItem> {


    /**
     * Container id taken from the intent; getStringExtra leaves it null when no "KEY_ID" extra was
     * passed.
     */
    private String mRootId;
    /**
     * Relays each browse stage to the refresh subscriber; onFailure also clears the list before
     * reporting the error.
     */
    private DLNAManager.OnChildrenBrowseListener mRefreshListener=new DLNAManager.OnChildrenBrowseListener() {
        
        @Override
        public void onSuccessful(List<ContentItem> contentItemList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getRefreshSubscriber().onNext(contentItemList);
                }
            });

        }

        // The view here is the activity itself, so callbacks are posted straight to its UI thread.
        private void runOnUiThread(Runnable action){
            getView().runOnUiThread(action);
        }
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
        public void onComplete() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getRefreshSubscriber().onCompleted();
                }
            });

        }

        @Override
        public void onFailure(String defaultMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means a failed refresh ends with an empty list, not stale
                    // rows.
                    getAdapter().clear();
                    getRefreshSubscriber().onError(new Throwable(defaultMsg));
                }
            });
        }
    };

    /**
     * Same relay for the load-more subscriber. A failure leaves pages already loaded in place.
     */
    private DLNAManager.OnChildrenBrowseListener mMoreListener=new DLNAManager.OnChildrenBrowseListener() {
        
        @Override
        public void onSuccessful(List<ContentItem> contentItemList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMoreSubscriber().onNext(contentItemList);
                }
            });

        }

        private void runOnUiThread(Runnable action){
            getView().runOnUiThread(action);
        }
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
                    getMoreSubscriber().onError(new Throwable(defaultMsg));
                }
            });
        }
    };

    @Override
    protected void onCreate(@NonNull SchoolsDetailsActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        mRootId=view.getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onCreateView(@NonNull SchoolsDetailsActivity view) {
        super.onCreateView(view);
        // The adapter position is turned into its ContentItem before the activity sees it.
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getView().onItemClick(getAdapter().getItem(position));
            }
        });
        // The first load starts here, once the adapter and refresh subscriber exist.
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // Browses from index 0 under the container id read in onCreate; results arrive on
        // mRefreshListener.
        DLNAManager.getInstance().browseChildren(mRootId, 0, null,mRefreshListener);
    }



}
