// Stand-in part of Beam's list screens (com.jude.beam): the list logic that the activity and
// fragment list presenters share (their base class), and in Host the members that the list
// activity and fragment share, written from the app's callers.
// Refresh subscriber: onNext replaces the data (a copy; null is empty), sets the page to 1 and ends
// the refresh by itself; onCompleted ends it; onError ends it and hands the error to the view.
// More subscriber: onNext appends a page and counts it; an empty page ends paging. The more footer
// asks for the next page when it comes into view, once at a time.
// Every subscriber is new and stateless; the state lives here. Calls from other threads run on
// the main thread.
package com.jude.beam.expansion.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.expansion.BeamBasePresenter;
import com.jude.beam.expansion.overlay.ViewConfig;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import rx.Subscriber;

abstract class ListCore<V extends ListCore.Host, M> extends BeamBasePresenter<V> {

    /** The list activity's and fragment's members; they get getPresenter() from their base class. */
    interface Host<M> {
        ListCore getPresenter();

        default int getLayout() {
            return 0;
        }

        BaseViewHolder<M> getViewHolder(ViewGroup parent, int viewType);

        default int getViewType(int position) {
            return 0;
        }

        default ListConfig getConfig() {
            return ListConfig.getDefaultCopy();
        }

        default EasyRecyclerView getListView() {
            return getPresenter().mList;
        }

        default void stopRefresh() {
            getPresenter().stopRefresh();
        }

        default void showError(Throwable e) {
            getPresenter().showError();
        }
    }

    /** The base of each presenter's DataAdapter: the view makes the view types and holders. */
    class CoreAdapter extends RecyclerArrayAdapter<M> {
        @Override
        protected int getDataViewType(int position) {
            return getView().getViewType(position);
        }

        @Override
        protected BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            return getView().getViewHolder(parent, viewType);
        }
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private RecyclerArrayAdapter<M> mAdapter;
    private EasyRecyclerView mList;
    private ListConfig mConfig;
    private int mCurPage;
    private boolean mLoadingMore;
    private boolean mNoMore;

    abstract CoreAdapter newAdapter();

    @Override
    protected void onCreate(V view, Bundle savedState) {
        super.onCreate(view, savedState);
        mAdapter = newAdapter();
    }

    public RecyclerArrayAdapter<M> getAdapter() {
        return mAdapter;
    }

    public void onRefresh() {
        stopRefresh();
    }

    public void onLoadMore() {
    }

    /** The first EasyRecyclerView in the view tree. */
    private static EasyRecyclerView findList(View view) {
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

    /** Gives the first EasyRecyclerView below root the adapter and the config. */
    void attach(View root, ListConfig config) {
        EasyRecyclerView list = findList(root);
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

    public int getCurPage() {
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

    public Subscriber<List<M>> getRefreshSubscriber() {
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
                        getView().showError(e);
                    }
                });
            }
        };
    }

    public Subscriber<List<M>> getMoreSubscriber() {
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
