// Stand-in for Beam's BeamListActivity (com.jude.beam), written from the app's callers. onCreate:
// the presenter (which makes the adapter), then setContentView(getLayout()) (and so onSetToolbar),
// then the first EasyRecyclerView of the content gets the adapter and a copy of the default
// ListConfig through getConfig(). Subclass code after super.onCreate can use getListView().
package com.jude.beam.expansion.list;

import android.os.Bundle;
import android.view.ViewGroup;

import com.jude.beam.expansion.BeamBaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public abstract class BeamListActivity<P extends BeamListActivityPresenter, M> extends BeamBaseActivity<P> {

    private EasyRecyclerView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayout() != 0) {
            setContentView(getLayout());
        } else {
            setContentView(new EasyRecyclerView(this));
        }
        mListView = ListCore.findList(findViewById(android.R.id.content));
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
