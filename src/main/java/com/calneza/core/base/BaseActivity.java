/*
 * Base activity for Beam screens. It makes the status bar translucent while the presenter is being
 * set up. Once a toolbar is attached, it hides the default action bar title.
 */
package com.calneza.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import com.jude.beam.bijection.Presenter;
import com.jude.beam.expansion.BeamBaseActivity;
import com.calneza.core.utils.statusbar.StatusBarCompat;

public abstract class BaseActivity<T extends Presenter> extends BeamBaseActivity<T> {

    @Override
    public void preCreatePresenter() {
        super.preCreatePresenter();
        // 设置状态栏透明
        StatusBarCompat.translucentStatusBar(this, true);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // getSupportActionBar returns null when no action bar is attached, so the title is hidden
        // only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
