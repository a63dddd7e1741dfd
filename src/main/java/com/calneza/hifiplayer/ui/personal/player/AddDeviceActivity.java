/*
 * First screen of adding a device. It shows an introductory layout, and clicking Next starts
 * AddDeviceStepOneActivity. This screen is not finished, so it stays on the back stack behind the
 * next step.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;

/**
 * Start of the add-device flow: a short introduction, then Next opens the Wi-Fi list of
 * AddDeviceStepOneActivity.
 */
@RequiresPresenter(AddDevicePresent.class)
public class AddDeviceActivity extends BaseActivity<AddDevicePresent> implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        $(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        // The title is set only when the toolbar layout contains the centre-name view.
        if (tvTitle != null) {
            tvTitle.setText(R.string.add_device);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Next button is registered with this listener, so any other id is ignored.
        if (v.getId() == R.id.btn_next) {
            startActivity(new Intent(this, AddDeviceStepOneActivity.class));
        }
    }
}
