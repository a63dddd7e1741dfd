/*
 * Builds the sign-in screen the way the app opens it and drives it as its WebView would. A device
 * code is fetched, TidalLoginActivity.startForResult is called from a bare host activity, and the
 * intent the host tried to start creates the screen under test. Each test then calls the screen's
 * WebViewClient from a worker thread and uses Wait.until to run the main looper until the screen
 * finishes or logs a token failure. It then checks the result code and what TidalApiConfig stored.
 * Failed token requests are counted by log entries under tag "TAG" that start with "authToken
 * onError".
 */
package com.calneza.tidal.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.api.TidalSignIn;
import com.calneza.tidal.entity.DeviceCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * T1: the Tidal device-code sign-in screen against the Tidal stand-in. Robolectric's WebView loads
 * nothing, so the test does what the page's user does and hands the page's success address to the
 * screen's WebViewClient, as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class TidalLoginActivityTest {

    /**
     * Kept so the third test can pause, stop and destroy the screen while a token request is still
     * running.
     */
    private ActivityController<TidalLoginActivity> controller;
    private TidalLoginActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // toBlocking().single() blocks the test thread until the observable emits, and throws if
        // it emits nothing or more than one code.
        DeviceCode code = TidalApi.deviceCode().toBlocking().single();
        TidalLoginActivity.startForResult(host, code, 999);
        // Robolectric records the start instead of launching, so building from this intent gives
        // the screen the same extras startForResult put in.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(TidalLoginActivity.class, intent).setup();
        activity = controller.get();
        // Relies on the WebView being the first child of the content frame; any wrapper layout
        // would make this cast fail.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String page() {
        // The shadow fetches nothing and only remembers the address given to loadUrl, so this is
        // the page the screen asked to show.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The WebView requesting url, which it does from a thread of its own. */
    private void request(final String url) throws InterruptedException {
        // shouldInterceptRequest is called off the main thread here, as a WebView calls it; join
        // returns once the client's method returns, though work it posts may still be pending.
        Thread thread = new Thread(() -> shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
                new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse(url); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return true; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
                }));
        thread.start();
        thread.join();
    }

    @Test
    public void theLinkedDeviceGetsATokenAndASession() throws Exception {
        assertTrue(page(), page().startsWith("https://login.tidal.com/link/"));
        // The address signIn returns is then handed to the client as if the page had navigated
        // there.
        String success = TidalSignIn.signIn(page(), "listener@example.com", "hifi-pass");
        request(success);
        // The token exchange runs in the background, so the main looper must be run until the
        // screen closes.
        Wait.until(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(TidalApiConfig.hasLogin(activity));
        assertEquals("20231", TidalApiConfig.getAccount(activity));
    }

    @Test
    public void aPendingCodeIsRefusedUntilThePageSignsIn() throws Exception {
        // The code is not yet linked here, so the screen's token request fails and logs instead of
        // finishing.
        request("https://login.tidal.com/success");
        Wait.until(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("authToken onError")));
        assertFalse(activity.isFinishing());
        assertFalse(TidalApiConfig.hasLogin(activity));

        // the presenter asks again a second later
        TidalSignIn.signIn(page(), "listener@example.com", "hifi-pass");
        // Moves the paused main looper's clock on by one second, so a delayed retry runs without
        // the test sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(TidalApiConfig.hasLogin(activity));
    }

    @Test
    public void aTokenRequestThatFailsAfterTheScreenClosedIsNotRepeated() throws Exception {
        request("https://login.tidal.com/success");
        // Runs the main looper once so the token request starts before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Waits for the first failure, which arrives after the screen was destroyed.
        Wait.until(() -> tokenErrors() == 1);
        // Two seconds of looper time pass any one-second retry; the sleep and the next idle give a
        // retry's background call time to fail and log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tokenErrors());
    }

    private static long tokenErrors() {
        return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.startsWith("authToken onError")).count();
    }
}
