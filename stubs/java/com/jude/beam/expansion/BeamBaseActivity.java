// Stand-in for Beam's BeamBaseActivity (com.jude.beam), written from the app's callers:
// setContentView hands the content's Toolbar to onSetToolbar, which installs it as the action bar
// with home-up; home finishes the screen; getExpansion() shows and dismisses a progress dialog.
package com.jude.beam.expansion;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jude.beam.bijection.BeamAppCompatActivity;
import com.jude.beam.bijection.Presenter;
import com.jude.beam.expansion.overlay.ViewExpansionDelegate;

public class BeamBaseActivity<P extends Presenter> extends BeamAppCompatActivity<P> {

    private ViewExpansionDelegate mExpansion;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        findToolbar();
    }

    /** onSetToolbar is called only when the new content holds a Toolbar. */
    private void findToolbar() {
        Toolbar toolbar = find(findViewById(android.R.id.content));
        if (toolbar != null) onSetToolbar(toolbar);
    }

    private static Toolbar find(View view) {
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = find(group.getChildAt(i));
                if (toolbar != null) return toolbar;
            }
        }
        return null;
    }

    public void onSetToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ViewExpansionDelegate getExpansion() {
        if (mExpansion == null) mExpansion = new ViewExpansionDelegate(this);
        return mExpansion;
    }

    @Override
    protected void onDestroy() {
        if (mExpansion != null) mExpansion.dismissProgressDialog();
        super.onDestroy();
    }
}
