/*
 * Validates the three fields locally, then calls the change-password API for the stored user and
 * reports back to the view. Every path ends in one view callback: changeFailure with a message, or
 * changeSuccessful after the stored user data is cleared through AuneApiConfig.clear. A progress
 * dialog is shown before the request and dismissed in both onNext and onError.
 */
package com.calneza.hifiplayer.ui.personal;

import android.text.TextUtils;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.ApiResponse;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.api.AuneApiConfig;
import com.calneza.hifiplayer.api.AuneApiTransformer;
import com.calneza.hifiplayer.entity.AuneUser;

import rx.Subscriber;

public class ChangePasswordPresenter extends BeamBasePresenter<ChangePasswordActivity> {

    public void changePassword(String oldPwd, String newPwd, String verifyPwd) {
        boolean validate = validate(oldPwd, newPwd, verifyPwd);
        if (!validate) return;
        // A null user means no stored session, so a login-timeout message is reported without any
        // network call.
        AuneUser user = AuneApiConfig.user(getView().getApplicationContext());
        if (user == null) {
            getView().changeFailure(getView().getString(R.string.login_timeout));
            return;
        }
        getView().getExpansion().showProgressDialog("");
        // Only the uid and the old and new passwords are sent. The confirmation field is checked
        // locally and never leaves the device.
        AuneApi.changePassword(user.getUid(), oldPwd, newPwd)
                .compose(new AuneApiTransformer<>())
                .subscribe(new Subscriber<ApiResponse<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().getExpansion().dismissProgressDialog();
                        getView().changeFailure(e.getMessage());
                    }

                    @Override
                    public void onNext(ApiResponse<Void> voidApiResponse) {
                        getView().getExpansion().dismissProgressDialog();
                        if (voidApiResponse.isSuccessful()) {
                            // Stored user data is cleared before changeSuccessful, so the login
                            // screen it opens starts without a session.
                            AuneApiConfig.clear(getView().getApplicationContext());
                            getView().changeSuccessful();
                        } else {
                            // A response that is not successful is reported with the server's own
                            // message.
                            getView().changeFailure(voidApiResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Checks run in order, and the first one that fails reports its hint and returns false. For
     * example, old "a", new "b" and verify "c" pass the first two checks and fail the third with
     * the verify hint. A new password equal to the old one is not rejected here.
     */
    private boolean validate(String oldPwd, String newPwd, String verifyPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            getView().changeFailure(getView().getString(R.string.input_old_password_hint));
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            getView().changeFailure(getView().getString(R.string.input_new_password_hint));
            return false;
        }
        if (!newPwd.equals(verifyPwd)) {
            getView().changeFailure(getView().getString(R.string.input_verify_password_hint));
            return false;
        }
        return true;
    }
}
