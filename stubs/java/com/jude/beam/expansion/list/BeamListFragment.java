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

public abstract class BeamListFragment<P extends BeamListFragmentPresenter, M> extends BeamFragment<P>
        implements ListCore.Host<M> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayout() != 0) return inflater.inflate(getLayout(), container, false);
        return new EasyRecyclerView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().attach(view, getConfig());
    }
}
