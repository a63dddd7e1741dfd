/*
 * Third add-device step: it reads the wifi_password and scan_result extras passed from step two,
 * shows its layout, and its next button opens the fourth step.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(AddDeviceStepThreePresent.class)
public class AddDeviceStepThreeActivity extends BaseActivity<AddDeviceStepThreePresent> implements View.OnClickListener {
    private Button btn_next;
    private String wifiPassword;
    private ScanResult scanResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_three);
        // Both keys must match the ones step two writes; an absent extra leaves its field null.
        wifiPassword = getIntent().getStringExtra("wifi_password");
        scanResult = getIntent().getParcelableExtra("scan_result");
        btn_next = $(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.add_device);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // This intent carries no extras, so step four receives neither the password nor the
            // scan result.
            startActivity(new Intent(this, AddDeviceStepFourActivity.class));
        }
    }
}
