// Stand-in for Beam's BeamListFragmentPresenter (com.jude.beam), written from the app's callers: the
// presenter of a list fragment, with its adapter (made in onCreate), the refresh and more
// subscribers and the page count (see ListCore). The base onRefresh only stops the spinner, and
// the base onLoadMore does nothing.
package com.jude.beam.expansion.list;

import android.os.Bundle;
import android.view.ViewGroup;

import com.jude.beam.expansion.BeamBasePresenter;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import rx.Subscriber;

public class BeamListFragmentPresenter<V extends BeamListFragment, M> extends BeamBasePresenter<V> {

    public class DataAdapter extends RecyclerArrayAdapter<M> {
        @Override
        protected int getDataViewType(int position) {
            return getView().getViewType(position);
        }

        @Override
        protected BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            return getView().getViewHolder(parent, viewType);
        }
    }

    private DataAdapter mAdapter;

    final ListCore<M> mCore = new ListCore<M>() {
        @Override
        void onRefresh() {
            BeamListFragmentPresenter.this.onRefresh();
        }

        @Override
        void onLoadMore() {
            BeamListFragmentPresenter.this.onLoadMore();
        }

        @Override
        void showErrorOnView(Throwable e) {
            getView().showError(e);
        }
    };

    @Override
    protected void onCreate(V view, Bundle savedState) {
        super.onCreate(view, savedState);
        mAdapter = new DataAdapter();
        mCore.setAdapter(mAdapter);
    }

    public DataAdapter getAdapter() {
        return mAdapter;
    }

    public void onRefresh() {
        mCore.stopRefresh();
    }

    public void onLoadMore() {
    }

    public Subscriber<List<M>> getRefreshSubscriber() {
        return mCore.refreshSubscriber();
    }

    public Subscriber<List<M>> getMoreSubscriber() {
        return mCore.moreSubscriber();
    }

    public int getCurPage() {
        return mCore.getCurPage();
    }
}
