package com.calneza.hifiplayer.ui.login;

import com.calneza.core.base.BaseApplication;
import com.calneza.hifiplayer.api.AuneApi;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of HiFiPlayerApp that the account screens need (BaseApplication for ToastUtil and
 * AppManager, AuneApi.install), with the tests' wait for background work.
 */
public class AccountTestApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AuneApi.install(this);
    }

    /** Runs the main looper until the condition holds (HTTP and Rx io threads), at most 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /** Waits for a toast with this text. */
    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
