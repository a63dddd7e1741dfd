// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), written from the app's callers: a
// RecyclerView inside a pull-to-refresh SwipeRefreshLayout, with empty, progress and error views
// laid over it.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mSwipe;
    private final RecyclerView mRecycler;
    private final FrameLayout mEmpty, mProgress, mError;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of its own XML attributes from attrs, so layouts set in XML stay blank;
     * the library's EasyRecyclerView reads its empty, progress and error layouts from them, while
     * here they come only from the setters.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mSwipe.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmpty = overlay(context);
        mProgress = overlay(context);
        mError = overlay(context);
    }

    private FrameLayout overlay(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setVisibility(GONE);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    /**
     * This stub only hands the adapter on; the library's EasyRecyclerView also watches the
     * adapter's data and switches between the list and the empty view by itself.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecycler.setItemAnimator(animator);
    }

    /** Pull-to-refresh: on with a listener, off with null. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipe.setEnabled(listener != null);
        mSwipe.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipe.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return mSwipe.isRefreshing();
    }

    public void setEmptyView(@LayoutRes int res) {
        fill(mEmpty, res);
    }

    public void setProgressView(@LayoutRes int res) {
        fill(mProgress, res);
    }

    public void setErrorView(@LayoutRes int res) {
        fill(mError, res);
    }

    private void fill(FrameLayout overlay, int res) {
        overlay.removeAllViews();
        if (res != 0) LayoutInflater.from(getContext()).inflate(res, overlay, true);
    }

    public View getEmptyView() {
        return mEmpty;
    }

    public View getProgressView() {
        return mProgress;
    }

    public View getErrorView() {
        return mError;
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showProgress() {
        show(mProgress);
    }

    public void showError() {
        show(mError);
    }

    public void showRecycler() {
        show(null);
    }

    /** An overlay without a view set shows the list instead. */
    private void show(FrameLayout overlay) {
        if (overlay != null && overlay.getChildCount() == 0) overlay = null;
        mEmpty.setVisibility(overlay == mEmpty ? VISIBLE : GONE);
        mProgress.setVisibility(overlay == mProgress ? VISIBLE : GONE);
        mError.setVisibility(overlay == mError ? VISIBLE : GONE);
    }
}
