/*
 * Runs the registration flow in two steps. getVCode requests a verification code, keeps the
 * returned VCode and starts a 60-second countdown on a java.util.Timer. doRegister validates the
 * form and submits it with that stored token and expiry. The vCode field links the two steps, so
 * registration is refused until a code request has succeeded. The code request's Subscription is
 * kept so that onDestroy can cancel it along with the countdown.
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
import rx.Subscription;

public class RegisterPresenter extends BeamBasePresenter<RegisterActivity> {

    private static final int TOTAL_TIME = 60;
    private Timer timer;
    private TimerTask timerTask;
    private VCode vCode;
    /**
     * Seconds left in the countdown. It is reset to TOTAL_TIME on each start and decremented by
     * the timer thread.
     */
    private int lastTime = TOTAL_TIME;
    /**
     * Holds only the code request; the registration request is not kept here.
     */
    private Subscription vcodeSubscription;

    public void doRegister(String phone, String vcode, String accountName, String password, String verifyPassword) {
        if (!validate(phone, vcode, accountName, password, verifyPassword)) {
            return;
        }
        getView().getExpansion().showProgressDialog("");
        // validate has just checked that vCode is non-null, so its token and expiry come from the
        // most recent successful code request.
        AuneApi.register(phone, accountName, vcode, password, vCode.getVcodetoken(), vCode.getExp())
                .compose(new AuneApiTransformer<Void>()).subscribe(new Subscriber<ApiResponse<Void>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().getExpansion().dismissProgressDialog();
                getView().registerFailure(e.getMessage());
            }

            @Override
            public void onNext(ApiResponse<Void> voidApiResponse) {
                getView().getExpansion().dismissProgressDialog();
                if (voidApiResponse.isSuccessful()) {
                    getView().registerSuccessful();
                } else {
                    getView().registerFailure(voidApiResponse.getMessage());
                }
            }
        });
    }

    /**
     * Stops at the first failing check and shows only its message. The order is phone, code
     * requested, code entered, account name, password, then confirmation matching. Example: with a
     * code requested but both the code and the account name empty, only the code hint appears.
     */
    private boolean validate(String phone, String vcode, String accountName, String password, String verifyPassword) {
        if (!validatePhone(phone)) {
            return false;
        }
        if (vCode == null) {
            getView().registerFailure(getView().getString(R.string.get_vcode_hint));
            return false;
        }
        if (TextUtils.isEmpty(vcode)) {
            getView().registerFailure(getView().getString(R.string.input_vcode_hint));
            return false;
        }
        if (TextUtils.isEmpty(accountName)) {
            getView().registerFailure(getView().getString(R.string.input_account_hint));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            getView().registerFailure(getView().getString(R.string.input_password_hint));
            return false;
        }
        if (!password.equals(verifyPassword)) {
            getView().registerFailure(getView().getString(R.string.input_verify_password_hint));
            return false;
        }
        return true;
    }

    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getView().registerFailure(getView().getString(R.string.input_phone_hint));
            return false;
        }
        return true;
    }

    public void getVCode(String phone) {
        if (!validatePhone(phone)) {
            return;
        }
        // Dropping the old code before the request means a failed or pending request leaves
        // registration blocked; it never reuses an earlier token.
        vCode = null;
        getView().getExpansion().showProgressDialog("");
        vcodeSubscription = AuneApi.vcode(phone).compose(new AuneApiTransformer<VCode>()).subscribe(new Subscriber<ApiResponse<VCode>>() {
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
                // If the response is not marked successful, vCode stays null and no countdown
                // starts.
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
                    // The first tick runs immediately and turns 60 into 59. The view then shows 59
                    // down to 0, and the 61st tick reaches -1, restores the button and shuts the
                    // timer down about 60 seconds after the start.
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

    /**
     * Cancels and clears both the task and the timer so a later startCountDown creates new ones.
     * It does nothing when neither exists.
     */
    private void stopCountDown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and a pending code request first so neither calls into the view after it
        // is gone.
        if (vcodeSubscription != null) {
            vcodeSubscription.unsubscribe();
        }
        stopCountDown();
        super.onDestroy();
    }
}
