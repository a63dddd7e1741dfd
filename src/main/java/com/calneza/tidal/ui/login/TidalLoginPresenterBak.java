/*
 * Validates the account and password, then logs in with them and reports each outcome to
 * TidalLoginActivityBak. Empty input stops before any request is made. Otherwise the progress
 * dialog is shown, and the login runs on the IO scheduler with results delivered on the main
 * thread.
 */
package com.calneza.tidal.ui.login;

import android.text.TextUtils;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.entity.Session;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TidalLoginPresenterBak extends BeamBasePresenter<TidalLoginActivityBak> {
    public void doLogin(String account, String password){
        // The account is checked first, so with both fields empty only the account error is shown.
        if(TextUtils.isEmpty(account)){
            getView().onInputError(true);
            return;
        }

        if(TextUtils.isEmpty(password)){
            getView().onInputError(false);
            return;
        }

        // The progress dialog opens before the request, and loginError or loginSuccess dismisses
        // it.
        getView().beforeLogin();
        TidalApi.login(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                        // Unlike the device-code flow, this stores the typed account as the
                        // account, not the session's user id.
                        TidalApiConfig.saveSessionAndAccount(getView(), session,
                                account);
                        getView().loginSuccess(session);
                    }
                });
    }
}
