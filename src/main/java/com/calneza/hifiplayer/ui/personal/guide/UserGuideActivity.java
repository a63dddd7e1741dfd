/*
 * Opens the static user guide layout and puts the guide's title in the toolbar's centered text
 * view.
 */
package com.calneza.hifiplayer.ui.personal.guide;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(UserGuidePresenter.class)
public class UserGuideActivity extends BaseActivity<UserGuidePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The built-in action bar title is hidden so only the centered title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) $(R.id.tv_center_name)).setText(R.string.user_guide);
    }
}
