// Stand-in for Beam's BeamListActivity (com.jude.beam), written from the app's callers. onCreate:
// the presenter (which makes the adapter), then setContentView(getLayout()) (and so onSetToolbar),
// then the first EasyRecyclerView of the content gets the adapter and a copy of the default
// ListConfig through getConfig(). Subclass code after super.onCreate can use getListView().
package com.jude.beam.expansion.list;

import android.os.Bundle;

import com.jude.beam.expansion.BeamBaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

public abstract class BeamListActivity<P extends BeamListActivityPresenter, M> extends BeamBaseActivity<P>
        implements ListCore.Host<M> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayout() != 0) {
            setContentView(getLayout());
        } else {
            setContentView(new EasyRecyclerView(this));
        }
        getPresenter().attach(findViewById(android.R.id.content), getConfig());
    }
}
