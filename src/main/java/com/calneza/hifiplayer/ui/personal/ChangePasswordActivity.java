/*
 * Collects the old, new and confirmation passwords and hands them, trimmed, to
 * ChangePasswordPresenter when the button is tapped. The presenter answers through changeFailure
 * or changeSuccessful. On success, the user is sent to the login screen and the activities tracked
 * by AppManager are finished.
 */
package com.calneza.hifiplayer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.AppManager;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.login.LoginActivity;

@RequiresPresenter(ChangePasswordPresenter.class)
public class ChangePasswordActivity extends BaseActivity<ChangePasswordPresenter> implements View.OnClickListener {

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etVerifyPassword;
    private Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        etOldPassword = $(R.id.et_old_password);
        etNewPassword = $(R.id.et_new_password);
        etVerifyPassword = $(R.id.et_verify_password);
        btnChangePassword = $(R.id.btn_change_password);

        // If the layout has no button with this id, no click handler is attached.
        if (btnChangePassword != null) {
            btnChangePassword.setOnClickListener(this);
        }
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        // The title view is looked up by id from the activity's view tree and gets its text from
        // the change_password string.
        TextView tvTitle = $(R.id.tv_center_name);
        tvTitle.setText(R.string.change_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password: {
                // Trimming means whitespace-only input reaches validation as an empty string, so "
                // " fails the emptiness checks.
                getPresenter().changePassword(etOldPassword.getText().toString().trim(),
                        etNewPassword.getText().toString().trim(), etVerifyPassword.getText().toString().trim());
            }
            break;
            default:
                break;
        }
    }

    public void changeFailure(String message) {
        ToastUtil.makeShowShortSafe(message);
    }

    public void changeSuccessful() {
        ToastUtil.makeShowShortSafe(R.string.change_password_success);
        // The login screen is started before the tracked activities are finished, so the user has
        // to sign in again after the password change.
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getInstance().finishAllActivity();
    }


}
