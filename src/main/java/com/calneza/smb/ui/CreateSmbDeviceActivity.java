/*
 * Collects a label, IP, account and password for a new SMB device, validates them through the
 * presenter, and asks the presenter to connect. The result comes back through onConnectSuccess or
 * onConnectFailure, and both close the progress dialog opened before connecting. Only on success
 * is the device saved and the screen finished with RESULT_OK.
 */
package com.calneza.smb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.smb.config.SMBConfig;
import com.calneza.smb.utils.SMBUtils;

import jcifs.smb.SmbAuthException;

@RequiresPresenter(CreateSmbDevicePresenter.class)
public class CreateSmbDeviceActivity extends BaseActivity<CreateSmbDevicePresenter> {

    private EditText etLabel;
    private EditText etIp;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_smb_device);
        etLabel = findViewById(R.id.et_label);
        etIp = findViewById(R.id.et_ip);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        btnConnect = findViewById(R.id.btn_connect);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and the first failure shows a toast and stops:
                // missing label, label already saved, invalid IP, missing account, missing
                // password.
                if (!getPresenter().checkLabel(etLabel)) {
                    ToastUtil.makeShowShort("请输入别名");
                    return;
                }

                if (getPresenter().hasLabel(etLabel)) {
                    ToastUtil.makeShowShort("别名已经存在");
                    return;
                }

                if (!getPresenter().checkIp(etIp)) {
                    ToastUtil.makeShowShort("请输入正确的ip地址");
                    return;
                }

                if (!getPresenter().checkAccount(etAccount)) {
                    ToastUtil.makeShowShort("请输入账号");
                    return;
                }

                if (!getPresenter().checkPassword(etPassword)) {
                    ToastUtil.makeShowShort("请输入密码");
                    return;
                }

                getExpansion().showProgressDialog("");

                // Every field is trimmed before use, so leading or trailing spaces never reach the
                // connection attempt or the saved URL.
                getPresenter().connect(
                        etLabel.getText().toString().trim(),
                        etIp.getText().toString().trim(),
                        etAccount.getText().toString().trim(),
                        etPassword.getText().toString().trim()
                );
            }
        });
    }

    public void onConnectFailure(Exception e) {
        getExpansion().dismissProgressDialog();
        // An authentication error shows the wrong-account-or-password toast, and any other failure
        // is reported as a likely IP address problem.
        if(e instanceof SmbAuthException){
            ToastUtil.makeShowShort("连接失败，账号密码不正确");
        }else{
            ToastUtil.makeShowShort("连接失败，请检查IP地址");
        }

    }

    public void onConnectSuccess(String label, String ip, String account, String password) {
        getExpansion().dismissProgressDialog();
        // The label becomes the preferences key and the URL built from IP, account and password
        // becomes its value; the caller then receives RESULT_OK.
        SMBConfig.save(this, label, SMBUtils.buildUrl(ip, account, password));
        setResult(RESULT_OK);
        finish();
    }
}
