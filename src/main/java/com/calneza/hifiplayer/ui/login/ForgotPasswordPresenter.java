/*
 * Drives the password-reset flow in two steps. getVCode requests a verification code for a phone
 * number, stores the returned VCode and starts a 60-second countdown on a java.util.Timer.
 * resetPassword validates the form and sends the code together with that stored token and expiry.
 * The stored vCode is the state shared by the two steps, so a reset is refused until a code
 * request has succeeded. Results go back to ForgotPasswordActivity, whose countdown methods are
 * called from the timer thread.
 */
package com.calneza.hifiplayer.ui.login;

import android.text.TextUtils;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.ApiResponse;
import com.calneza.hifiplayer.api.AuneApi;
import com.calneza.hifiplayer.api.AuneApiTransformer;
import com.calneza.hifiplayer.entity.VCode;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class ForgotPasswordPresenter extends BeamBasePresenter<ForgotPasswordActivity> {

    /**
     * Countdown length in seconds. lastTime holds the seconds still remaining and is reset to this
     * value on each start.
     */
    private static final int TOTAL_TIME = 60;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Token and expiry from the last successful code request. It is null until one arrives and is
     * cleared at the start of each new request.
     */
    private VCode vCode;
    private int lastTime = TOTAL_TIME;

    public void resetPassword(String phone, String vcode, String password, String verifyPassword) {
        if (!validate(phone, vcode, password, verifyPassword)) {
            return;
        }
        getView().getExpansion().showProgressDialog("");
        // validate has just rejected a null vCode, so the token and expiry read here belong to the
        // latest successful code request.
        AuneApi.resetPassword(phone, vcode, password, vCode.getVcodetoken(), vCode.getExp())
                .compose(new AuneApiTransformer<Void>()).subscribe(new Subscriber<ApiResponse<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().getExpansion().dismissProgressDialog();
                getView().resetFailure(e.getMessage());
            }

            @Override
            public void onNext(ApiResponse<Void> voidApiResponse) {
                getView().getExpansion().dismissProgressDialog();
                if (voidApiResponse.isSuccessful()) {
                    getView().resetSuccessful();
                } else {
                    getView().resetFailure(voidApiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, whose message is the only one
     * shown: phone, code requested, code entered, password entered, passwords matching. Example:
     * an empty phone shows the phone hint even if every other field is also empty.
     */
    private boolean validate(String phone, String vcode, String password, String verifyPassword) {
        if (!validatePhone(phone)) {
            return false;
        }
        if (vCode == null) {
            getView().resetFailure(getView().getString(R.string.get_vcode_hint));
            return false;
        }
        if (TextUtils.isEmpty(vcode)) {
            getView().resetFailure(getView().getString(R.string.input_vcode_hint));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            getView().resetFailure(getView().getString(R.string.input_password_hint));
            return false;
        }
        if (!password.equals(verifyPassword)) {
            getView().resetFailure(getView().getString(R.string.input_verify_password_hint));
            return false;
        }
        return true;
    }

    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getView().resetFailure(getView().getString(R.string.input_phone_hint));
            return false;
        }
        return true;
    }


    public void getVCode(String phone) {
        if (!validatePhone(phone)) {
            return;
        }
        // Clearing the previous code first means a reset cannot use an old token while the new
        // request is pending or after it fails.
        vCode = null;
        getView().getExpansion().showProgressDialog("");
        AuneApi.vcode(phone).compose(new AuneApiTransformer<VCode>()).subscribe(new Subscriber<ApiResponse<VCode>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().getExpansion().dismissProgressDialog();
                getView().vcodeFailure(e.getMessage());
            }

            @Override
            public void onNext(ApiResponse<VCode> vCodeApiResponse) {
                getView().getExpansion().dismissProgressDialog();
                if (vCodeApiResponse.isSuccessful()) {
                    vCode = vCodeApiResponse.getData();
                    getView().vcodeSuccessful();
                    startCountDown();
                } else {
                    getView().vcodeFailure(vCodeApiResponse.getMessage());
                }
            }
        });
    }

    private void startCountDown() {
        lastTime = TOTAL_TIME;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs once at start (delay 0) and then every second. Starting from
                    // 60, the view sees 59 down to 0. The next tick reaches -1, which re-enables
                    // the button and stops the timer about 60 seconds after the start.
                    lastTime--;
                    if (lastTime == -1) {
                        getView().countDownFinish();
                        stopCountDown();
                    } else {
                        getView().countDownProgress(lastTime);
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopCountDown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            // Both the task and the timer are cancelled and dropped, so the next startCountDown
            // builds new ones.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown first keeps timer ticks from reaching a view that is being
        // destroyed.
        stopCountDown();
        super.onDestroy();
    }
}
