// Stand-in for Beam's BeamListFragment (com.jude.beam), written from the app's callers. The content
// is getLayout(), or a bare list when it is 0; in onViewCreated the first EasyRecyclerView of the
// view that onCreateView returned gets the adapter and a copy of the default ListConfig.
package com.jude.beam.expansion.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.BeamFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public abstract class BeamListFragment<P extends BeamListFragmentPresenter, M> extends BeamFragment<P> {

    private EasyRecyclerView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayout() != 0) return inflater.inflate(getLayout(), container, false);
        return new EasyRecyclerView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = ListCore.findList(view);
        getPresenter().mCore.attach(mListView, getConfig());
    }

    public int getLayout() {
        return 0;
    }

    public abstract BaseViewHolder<M> getViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public ListConfig getConfig() {
        return ListConfig.getDefaultCopy();
    }

    public EasyRecyclerView getListView() {
        return mListView;
    }

    public void stopRefresh() {
        getPresenter().mCore.stopRefresh();
    }

    public void showError(Throwable e) {
        getPresenter().mCore.showError();
    }
}
