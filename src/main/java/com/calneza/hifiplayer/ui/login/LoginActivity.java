package com.calneza.hifiplayer.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;

/**
 * Account login. A good login opens the main screen; the register and forgot-password screens are
 * reached from here.
 */
@RequiresPresenter(LoginPresenter.class)
public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = $(R.id.et_account);
        etPassword = $(R.id.et_password);
        $(R.id.btn_login).setOnClickListener(this);
        $(R.id.tv_register).setOnClickListener(this);
        $(R.id.tv_forgot_password).setOnClickListener(this);
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        tvTitle.setText(R.string.login_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // As on the Kuke login: the account is trimmed, the password is sent as typed.
                getPresenter().doLogin(etAccount.getText().toString().trim(), etPassword.getText().toString());
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    public void loginFailure(String msg) {
        ToastUtil.makeShowShortSafe(msg);
    }

    /**
     * The other screens were all finished before this one opened, so the main screen is started
     * anew.
     */
    public void loginSuccessful() {
        startActivity(new Intent(this, DataBankActivity.class));
        finish();
    }
}
