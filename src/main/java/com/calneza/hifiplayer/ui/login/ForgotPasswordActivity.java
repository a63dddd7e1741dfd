/*
 * Screen for resetting a password. It reads the phone, code and two password fields, passes
 * trimmed values to ForgotPasswordPresenter when a button is clicked, and shows the presenter's
 * results as short toasts. The code button also works as a countdown display that the presenter
 * drives after a code has been sent: it is disabled while seconds remain and restored at the end.
 */
package com.calneza.hifiplayer.ui.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.R;

@RequiresPresenter(ForgotPasswordPresenter.class)
public class ForgotPasswordActivity extends BaseActivity<ForgotPasswordPresenter> implements View.OnClickListener {

    private EditText etPhone;
    private EditText etVCode;
    private EditText etPassword;
    private EditText etVerifyPassword;
    private TextView btnVCode;
    private Button btnResetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        etPhone = $(R.id.et_common_phone);
        etVCode = $(R.id.et_vcode);
        etPassword = $(R.id.et_passowrd);
        etVerifyPassword = $(R.id.et_verify_password);
        btnResetPassword = $(R.id.btn_reset_password);
        // Listeners are attached only when the views exist in the layout, so a layout without one
        // of these buttons does not crash here.
        if (btnResetPassword != null) {
            btnResetPassword.setOnClickListener(this);
        }
        btnVCode = $(R.id.btn_vcode);
        if (btnVCode != null) {
            btnVCode.setOnClickListener(this);
        }
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        ((TextView) $(R.id.tv_center_name)).setText(R.string.reset_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vcode:
                // Inputs are trimmed here, so the presenter's emptiness checks treat a field of
                // only spaces as empty.
                getPresenter().getVCode(etPhone.getText().toString().trim());
                break;
            case R.id.btn_reset_password:
                getPresenter().resetPassword(etPhone.getText().toString().trim(), etVCode.getText().toString().trim(),
                        etPassword.getText().toString().trim(), etVerifyPassword.getText().toString().trim());
                break;
        }
    }


    public void resetFailure(String result) {
        ToastUtil.makeShowShortSafe(result);
    }


    public void resetSuccessful() {
        ToastUtil.makeShowShortSafe(R.string.reset_password_success);
        // The screen is finished once the reset succeeds, since nothing is left to do on it.
        finish();
    }


    public void vcodeSuccessful() {
        ToastUtil.makeShowShortSafe(R.string.vcode_success);
    }

    public void vcodeFailure(String result) {
        ToastUtil.makeShowShortSafe(result);
    }


    /**
     * This method is called from the presenter's Timer thread, so the button change is posted to
     * the UI thread. Android does not allow view updates from another thread.
     */
    public void countDownFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnVCode.setEnabled(true);
                btnVCode.setText(R.string.get_vcode);
            }
        });
    }


    public void countDownProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnVCode.setEnabled(false);
                // get_vcode_x is formatted with the remaining seconds, so the label counts from 59
                // down to 0 while the button stays disabled.
                btnVCode.setText(getString(R.string.get_vcode_x, progress));
            }
        });
    }
}
