/*
 * Collects an account and password and passes them to KukeLoginPresenter. The presenter calls back
 * into the public methods here to report empty input, to show a progress dialog while the request
 * runs, and to report failure or success. On success the activity returns RESULT_OK to its caller
 * and closes.
 */
package com.calneza.kuke.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.kuke.entity.Session;

@RequiresPresenter(KukeLoginPresenter.class)
public class KukeLoginActivity extends BaseActivity<KukeLoginPresenter> {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kuke_activity_login);
        final EditText etAccount = $(R.id.et_account);
        final EditText etPassword = $(R.id.et_password);
        $(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is sent exactly as typed, spaces
                // included.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                getPresenter().doLogin(account, password);
            }
        });
    }

    /**
     * isAccount picks the message: true when the account is empty, false when the password is.
     */
    public void onInputError(boolean isAccount) {
        if (isAccount) {
            ToastUtil.makeShowShortSafe(getString(R.string.input_account));
        } else {
            ToastUtil.makeShowShortSafe(getString(R.string.input_password));
        }
    }

    public void beforeLogin() {
        getExpansion().showProgressDialog(getString(R.string.logging_in));
    }

    public void loginError(Throwable e) {
        // The login_fail text and the exception message are joined with no separator, and then the
        // dialog opened by beforeLogin is dismissed.
        ToastUtil.makeShowShortSafe(String.format("%s%s", getString(R.string.login_fail), e.getMessage()));
        getExpansion().dismissProgressDialog();
    }

    public void loginSuccess(Session session) {
        getExpansion().dismissProgressDialog();
        ToastUtil.makeShowShortSafe(getString(R.string.login_success));
        // RESULT_OK tells an activity that started this screen for a result that the login
        // succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
