/*
 * Loads the children of the container named by the "KEY_ID" extra and feeds them to the Beam
 * list's refresh subscriber. onCreate reads the id, and onCreateView wires row taps back to the
 * activity and starts the first load. Each later onRefresh repeats the same browse. DLNAManager
 * reports through mRefreshListener, whose callbacks hop to the activity's UI thread before
 * touching the list.
 */
package com.calneza.hifiplayer.ui.databank.artist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;

import java.util.List;

public class ArtistDetailsPresenter extends BeamListActivityPresenter<ArtistDetailsActivity, ContentItem> {


    private void runOnUiThread(Runnable runnable) {
        // getView() must still return the activity when a browse callback arrives, since the hop
        // to the UI thread goes through it.
        getView().runOnUiThread(runnable);
    }

    /**
     * Set once in onCreate and read by every onRefresh, so all refreshes browse the same
     * container.
     */
    private String mRootId;


    @Override
    protected void onCreate(@NonNull ArtistDetailsActivity view, Bundle savedState) {
        super.onCreate(view, savedState);
        mRootId = view.getIntent().getStringExtra("KEY_ID");
    }

    @Override
    protected void onCreateView(@NonNull ArtistDetailsActivity view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getView().onItemClick(getAdapter().getItem(position));
            }
        });
        // The first load starts as soon as the list view exists; this screen has no lazy trigger
        // like the artist grid.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        DLNAManager.getInstance().browseChildren(mRootId, 0, null, mRefreshListener);
    }

    /**
     * Every callback is relayed through the activity's UI thread before it touches the adapter or
     * the refresh subscriber.
     */
    private DLNAManager.OnChildrenBrowseListener mRefreshListener = new DLNAManager.OnChildrenBrowseListener() {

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
            Log.e("TAG", "onSuccessful: " + contentItemList);
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    getRefreshSubscriber().onNext(contentItemList);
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

        @Override
        public void onFailure(final String defaultMsg) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Rows from an earlier successful load are removed before the error is shown,
                    // so a failed refresh never leaves stale albums on screen.
                    getAdapter().clear();
                    getRefreshSubscriber().onError(new Throwable(defaultMsg));
                }
            });
        }
    };

}
