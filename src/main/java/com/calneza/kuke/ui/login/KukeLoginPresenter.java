/*
 * Checks the login input, then calls KukeApi.login through KukeApiTransformer and reports the
 * outcome to KukeLoginActivity, saving the session before success is shown.
 */
package com.calneza.kuke.ui.login;

import android.text.TextUtils;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.api.KukeApiTransformer;
import com.calneza.kuke.entity.Session;

import rx.Subscriber;

public class KukeLoginPresenter extends BeamBasePresenter<KukeLoginActivity> {
    public void doLogin(final String account, String password) {
        // The account is checked first, so when both fields are empty only the account message
        // appears, and no request is sent when either field is empty.
        if (TextUtils.isEmpty(account)) {
            getView().onInputError(true);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            getView().onInputError(false);
            return;
        }
        getView().beforeLogin();
        KukeApi.login(account, password)
                .compose(new KukeApiTransformer<>())
                .subscribe(new Subscriber<Session>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().loginError(e);
                    }

                    @Override
                    public void onNext(Session session) {
                        // Saves the session and account before loginSuccess runs, because that
                        // call finishes the activity that is passed here as the first argument.
                        KukeApiConfig.saveUserAndAccount(getView(), session, account);
                        getView().loginSuccess(session);
                    }
                });
    }
}
