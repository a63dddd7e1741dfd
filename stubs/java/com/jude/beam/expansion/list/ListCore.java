// Stand-in part of Beam's list screens (com.jude.beam): the list logic that the activity and
// fragment list presenters share, written from the app's callers.
// Refresh subscriber: onNext replaces the data (a copy; null is empty), sets the page to 1 and ends
// the refresh by itself; onCompleted ends it; onError ends it and hands the error to the view.
// More subscriber: onNext appends a page and counts it; an empty page ends paging. The more footer
// asks for the next page when it comes into view, once at a time.
// Every subscriber is new and stateless; the state lives here. Calls from other threads run on
// the main thread.
package com.jude.beam.expansion.list;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.expansion.overlay.ViewConfig;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import rx.Subscriber;

abstract class ListCore<M> {

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private RecyclerArrayAdapter<M> mAdapter;
    private EasyRecyclerView mList;
    private ListConfig mConfig;
    private int mCurPage;
    private boolean mLoadingMore;
    private boolean mNoMore;

    abstract void onRefresh();

    abstract void onLoadMore();

    abstract void showErrorOnView(Throwable e);

    void setAdapter(RecyclerArrayAdapter<M> adapter) {
        mAdapter = adapter;
    }

    /** The first EasyRecyclerView in the view tree. */
    static EasyRecyclerView findList(View view) {
        if (view instanceof EasyRecyclerView) return (EasyRecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EasyRecyclerView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    void attach(EasyRecyclerView list, ListConfig config) {
        mList = list;
        mConfig = config;
        list.setEmptyView(config.containerEmptyAble ? config.containerEmptyRes : 0);
        list.setProgressView(config.containerProgressAble ? config.containerProgressRes : 0);
        list.setErrorView(config.containerErrorAble ? ViewConfig.getDefaultViewConfig().getErrorRes() : 0);
        list.setRefreshListener(!config.refreshAble ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ListCore.this.onRefresh();
            }
        });
        list.setAdapter(mAdapter);
        if (config.startWithProgress) list.showProgress();
        updateFooter();
    }

    int getCurPage() {
        return mCurPage;
    }

    void stopRefresh() {
        if (mList == null) return;
        mList.setRefreshing(false);
        showDataOrEmpty();
    }

    /** The default error: the list stops loading and keeps its data. */
    void showError() {
        if (mList == null) return;
        mList.setRefreshing(false);
        mLoadingMore = false;
        if (mConfig.containerErrorAble) {
            mList.showError();
        } else {
            showDataOrEmpty();
        }
        updateFooter();
    }

    private void showDataOrEmpty() {
        if (mAdapter.getCount() == 0) {
            mList.showEmpty();
        } else {
            mList.showRecycler();
        }
    }

    private void updateFooter() {
        int res = 0;
        if (mConfig.loadmoreAble && mAdapter.getCount() > 0) {
            res = mNoMore ? (mConfig.noMoreAble ? mConfig.noMoreRes : 0) : mConfig.loadMoreRes;
        }
        mAdapter.setFooter(res, mNoMore ? null : mFooterShown);
    }

    private final Runnable mFooterShown = new Runnable() {
        @Override
        public void run() {
            if (mLoadingMore || mNoMore) return;
            mLoadingMore = true;
            // Posted: the footer is bound while the list lays out, when the data can't change.
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore();
                }
            });
        }
    };

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMain.post(runnable);
        }
    }

    Subscriber<List<M>> refreshSubscriber() {
        return new Subscriber<List<M>>() {
            @Override
            public void onStart() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mList == null) return;
                        if (mAdapter.getCount() == 0 && mConfig.containerProgressAble) {
                            mList.showProgress();
                        } else {
                            mList.setRefreshing(true);
                        }
                    }
                });
            }

            @Override
            public void onNext(final List<M> data) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.clear();
                        mAdapter.addAll(data);
                        mCurPage = 1;
                        mNoMore = false;
                        mLoadingMore = false;
                        stopRefresh();
                        updateFooter();
                    }
                });
            }

            @Override
            public void onCompleted() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        stopRefresh();
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mList != null) mList.setRefreshing(false);
                        showErrorOnView(e);
                    }
                });
            }
        };
    }

    Subscriber<List<M>> moreSubscriber() {
        return new Subscriber<List<M>>() {
            @Override
            public void onStart() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingMore = true;
                    }
                });
            }

            @Override
            public void onNext(final List<M> data) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingMore = false;
                        if (data == null || data.isEmpty()) {
                            mNoMore = true;
                        } else {
                            mAdapter.addAll(data);
                            mCurPage++;
                        }
                        updateFooter();
                    }
                });
            }

            @Override
            public void onCompleted() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingMore = false;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingMore = false;
                        updateFooter();
                    }
                });
            }
        };
    }
}
