// Stand-in for Beam's BeamAppCompatActivity (com.jude.beam), written from the app's callers.
// onCreate: the lifecycle delegate, preCreatePresenter, the presenter from @RequiresPresenter and
// its onCreate; onPostCreate: presenter.onCreateView; onDestroy: presenter and delegate;
// onActivityResult goes to presenter.onResult.
package com.jude.beam.bijection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jude.beam.Beam;

public class BeamAppCompatActivity<P extends Presenter> extends AppCompatActivity {

    private P mPresenter;
    private ActivityLifeCycleDelegate mDelegate;

    public P getPresenter() {
        return mPresenter;
    }

    public void preCreatePresenter() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifeCycleDelegateProvider provider = Beam.getActivityLifeCycleDelegateProvider();
        if (provider != null) {
            mDelegate = provider.createActivityLifeCycleDelegate(this);
            if (mDelegate != null) mDelegate.onCreate(savedInstanceState);
        }
        preCreatePresenter();
        mPresenter = Presenter.create(this);
        if (mPresenter != null) mPresenter.onCreate(this, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mPresenter != null) mPresenter.onCreateView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
        if (mDelegate != null) mDelegate.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) mPresenter.onResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(@IdRes int id) {
        return (T) findViewById(id);
    }
}
