/*
 * Username-and-password login screen. The button passes the trimmed account and the raw password
 * to TidalLoginPresenterBak, which calls back into onInputError, beforeLogin, loginError or
 * loginSuccess. Success shows a toast, sets RESULT_OK and closes the screen. Failure shows the
 * error message and dismisses the progress dialog.
 */
package com.calneza.tidal.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.auneaudio.music.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.calneza.core.base.BaseActivity;
import com.calneza.core.utils.ToastUtil;
import com.calneza.tidal.entity.Session;

@RequiresPresenter(TidalLoginPresenterBak.class)
public class TidalLoginActivityBak extends BaseActivity<TidalLoginPresenterBak> {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tidal_activity_login_bak);

        final EditText etAccount = $(R.id.et_account);
        final EditText etPassword = $(R.id.et_password);

        $(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                // The password is not trimmed, so leading and trailing spaces are sent as typed.
                String password = etPassword.getText().toString();
                getPresenter().doLogin(account, password);
            }
        });
    }

    /**
     * true means the account field was empty, false means the password field was.
     */
    public void onInputError(boolean isAccount){
        if(isAccount){
            ToastUtil.makeShowShortSafe(getString(R.string.input_account));
        }else{
            ToastUtil.makeShowShortSafe(getString(R.string.input_password));
        }
    }

    public void beforeLogin(){
        getExpansion().showProgressDialog(getString(R.string.logging_in));
    }

    public void loginError(Throwable e){
        // The failure text is the localized prefix followed directly by the exception message,
        // with nothing in between.
        ToastUtil.makeShowShortSafe(String.format("%s%s", getString(R.string.login_fail), e.getMessage()));
        getExpansion().dismissProgressDialog();
    }

    public void loginSuccess(Session session){
        getExpansion().dismissProgressDialog();
        ToastUtil.makeShowShortSafe(getString(R.string.login_success));
        setResult(RESULT_OK);
        finish();
    }
}
