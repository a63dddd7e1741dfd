/*
 * Validates login input and sends the login request for LoginActivity. On success it stores the
 * returned token and user through AuneApiConfig; on failure it reports the message to the view.
 */
package com.calneza.hifiplayer.ui.login;

import android.text.TextUtils;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.ApiResponse;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.api.AuneApiConfig;
import com.calneza.hifiplayer.api.AuneApiTransformer;
import com.calneza.hifiplayer.entity.AuneToken;

import rx.Subscriber;

public class LoginPresenter extends BeamBasePresenter<LoginActivity> {

    /**
     * Trimming affects only this check: a value of only spaces fails, but doLogin still sends the
     * untrimmed strings. Both arguments must be non-null, since trim is called on them directly.
     */
    public boolean validate(String _account, String _password) {
        String account = _account.trim();
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        String password = _password.trim();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return true;
    }

    public void doLogin(String account, String password) {
        if (!validate(account, password)) {
            // Every validation failure shows the same generic login-failure text; the message does
            // not name the empty field.
            getView().loginFailure(getView().getString(R.string.login_fail));
            return;
        }
        getView().getExpansion().showProgressDialog(getView().getString(R.string.logging_in));
        AuneApi.login(account, password).compose(new AuneApiTransformer<AuneToken>())
                .subscribe(new Subscriber<ApiResponse<AuneToken>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().getExpansion().dismissProgressDialog();
                        getView().loginFailure(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse<AuneToken> auneTokenApiResponse) {
                        getView().getExpansion().dismissProgressDialog();
                        if (auneTokenApiResponse.isSuccessful()) {
                            // The token and user are saved before loginSuccessful is called, so
                            // whatever the view does on success runs after they are stored.
                            AuneApiConfig.saveTokenAndUser(getView().getApplicationContext(), auneTokenApiResponse.getData());
                            getView().loginSuccessful();
                        } else {
                            getView().loginFailure(auneTokenApiResponse.getMessage());
                        }
                    }
                });
    }
}
