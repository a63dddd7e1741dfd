/*
 * List-screen counterpart of BaseActivity: once a toolbar is set, it hides the action bar title
 * whenever an action bar exists.
 */
package com.calneza.core.base;

import android.support.v7.widget.Toolbar;

import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.beam.expansion.list.BeamListActivityPresenter;

public abstract class BaseListActivity<T extends BeamListActivityPresenter, M> extends BeamListActivity<T, M> {
    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

}
