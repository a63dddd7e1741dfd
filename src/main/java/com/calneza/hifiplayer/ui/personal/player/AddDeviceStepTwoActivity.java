/*
 * Second add-device step: it shows the SSID of the network chosen in step one and takes a Wi-Fi
 * password. Next is enabled only while the password length is in range. Next forwards the password
 * and the same ScanResult to step three as extras.
 */
package com.calneza.hifiplayer.ui.personal.player;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(AddDeviceStepTwoPresent.class)
public class AddDeviceStepTwoActivity extends BaseActivity<AddDeviceStepTwoPresent> implements View.OnClickListener {
    private Button btn_next;
    private TextView tvWifiName;
    private EditText etWifiPassword;
    private ScanResult scanResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_two);
        // Step one's onClick puts scan_result; without it, reading its SSID below throws a
        // NullPointerException.
        scanResult = getIntent().getParcelableExtra("scan_result");
        btn_next = $(R.id.btn_next);
        // Next starts disabled because the password field starts empty, which is below the minimum
        // length.
        btn_next.setEnabled(false);
        btn_next.setOnClickListener(this);
        tvWifiName = $(R.id.tv_wifi_name);
        tvWifiName.setText(scanResult.SSID);
        etWifiPassword = $(R.id.et_wifi_psd);
        etWifiPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Accepts 8 to 15 characters inclusive: 7 keeps Next disabled, 8 or 15 enables it,
                // and 16 disables it again. The check runs on every edit, so deleting characters
                // can disable the button again.
                if (editable.length() >= 8 && editable.length() <= 15) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }
        });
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
            // The text is read at click time, so it is the same value that last passed the length
            // check.
            String wifiPassword = etWifiPassword.getText().toString();
            Intent intent = new Intent(this, AddDeviceStepThreeActivity.class);
            intent.putExtra("wifi_password", wifiPassword);
            intent.putExtra("scan_result", scanResult);
            startActivity(intent);
        }
    }
}
