/*
 * Final add-device step: it shows a layout with a finish button that opens MyPlayerActivity, and
 * sets the toolbar title to the add-device string.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(AddDeviceStepFourPresent.class)
public class AddDeviceStepFourActivity extends BaseActivity<AddDeviceStepFourPresent> implements View.OnClickListener {
    private Button btn_finish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_four);
        btn_finish = $(R.id.btn_finish);
        // Clicks on the button reach this activity's onClick, which acts only on the finish
        // button's id.
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            startActivity(new Intent(this, MyPlayerActivity.class));
        }
    }


    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The title view is looked up in the layout and null-checked, so a layout without
        // tv_center_name keeps its default title instead of crashing.
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.add_device);
        }
    }
}
