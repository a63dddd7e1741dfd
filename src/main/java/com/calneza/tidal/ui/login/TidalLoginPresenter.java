/*
 * Finishes a device-code login by polling. doGetToken exchanges the device code for an auth token,
 * then doGetSession fetches the session, and the view closes with RESULT_OK. Each step runs as a
 * Runnable on a main-looper Handler and reposts itself one second after a failure. The removed
 * flag and the two stored Runnables are the shared state that lets removeAll stop both loops.
 */
package com.calneza.tidal.ui.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jude.beam.expansion.BeamBasePresenter;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.api.TidalApiTransformer;
import com.calneza.tidal.entity.AuthToken;
import com.calneza.tidal.entity.Session;

import rx.Subscriber;

public class TidalLoginPresenter extends BeamBasePresenter<TidalLoginActivity> {
    /**
     * Main-looper handler, so requests start and retries are scheduled on the UI thread even when
     * doGetToken is called from the web view's request thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so onError can repost the same Runnable and removeAll can remove it.
     */
    private Runnable tokenRunnable;
    /**
     * Once true, failed requests stop reposting. Nothing here sets it back to false, so a removed
     * presenter never polls again.
     */
    private boolean removed;

    public void doGetToken(String deviceCode) {
        tokenRunnable = new Runnable() {
            @Override
            public void run() {
                TidalApi.authToken(deviceCode)
                        .compose(new TidalApiTransformer<>())
                        .subscribe(new Subscriber<AuthToken>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("TAG", "authToken onError: ", e);
                                // No retry limit: the token request repeats one second after each
                                // failure, until removeAll.
                                if (!removed) mHandler.postDelayed(tokenRunnable,1000L);
                            }

                            @Override
                            public void onNext(AuthToken authToken) {
                                Log.e("TAG", "onNext: authToken startTime => "+authToken.getStartTime() );
                                // The token is saved first, and only then does the session step
                                // begin.
                                TidalApiConfig.saveAuthToken(getView(), authToken);
                                doGetSession();
                            }
                        });
            }
        };
        mHandler.post(tokenRunnable);
    }

    /**
     * Kept in a field for the same reasons as tokenRunnable: onError reposts it and removeAll
     * removes it.
     */
    private Runnable sessionRunnable;

    public void doGetSession() {
        sessionRunnable = new Runnable() {
            @Override
            public void run() {
                TidalApi.sessions()
                        .compose(new TidalApiTransformer<>())
                        .subscribe(new Subscriber<Session>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("TAG", "sessions onError: ", e);
                                // Session failures retry every second in the same way as the token
                                // step, until removeAll is called.
                                if (!removed) mHandler.postDelayed(sessionRunnable,1000L);
                            }

                            @Override
                            public void onNext(Session session) {
                                // Saves the session with its user id as the account, then returns
                                // RESULT_OK to the caller of the login activity.
                                TidalApiConfig.saveSessionAndAccount(getView(), session, session.getUserId());
                                getView().setResult(Activity.RESULT_OK);
                                getView().finish();
                            }
                        });
            }
        };
        mHandler.post(sessionRunnable);
    }

    /**
     * Cancels retries still waiting in the handler; requests already sent are not unsubscribed,
     * but no longer retry when they fail.
     */
    public void removeAll(){
        removed = true;
        mHandler.removeCallbacks(tokenRunnable);
        mHandler.removeCallbacks(sessionRunnable);
    }
}
