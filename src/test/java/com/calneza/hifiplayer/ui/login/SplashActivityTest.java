/*
 * Checks the splash screen: the launcher intent resolved through the package manager, the
 * first-launch agreement overlay with its two clickable agreement spans, the agree and not-use
 * buttons, and the delayed start of the main screen once the first launch is recorded. launch
 * builds every test's splash the way the launcher would. The first-launch flag lives in
 * AuneApiConfig, and the splash reads it during setup. Tests that want the later path therefore
 * call notFirst before launch.
 */
package com.calneza.hifiplayer.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.api.AuneApiConfig;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.AgreeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher intent, the agreement overlay on first launch, the timed path later. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The launcher activity as Android finds it: ACTION_MAIN + CATEGORY_LAUNCHER. */
    private static Activity launch() {
        // setPackage limits resolution to this app, so resolveActivity finds this app's launcher
        // entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Fails if the manifest marks any activity other than SplashActivity as the launcher.
        assertEquals(SplashActivity.class.getName(), info.name);
        // setClassName makes the intent explicit while it still carries the launcher's action and
        // category.
        return Robolectric.buildActivity(SplashActivity.class, intent.setClassName(info.packageName, info.name)).setup().get();
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeOpensTheMainScreenWithTheS5() {
        Activity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_dialog).getVisibility());
        TextView message = splash.findViewById(R.id.tv_message);
        Spanned text = (Spanned) message.getText();
        List<String> titles = new ArrayList<>();
        // Clicking each AgreeSpan starts AgreementActivity with KEY_TITLE equal to the span's own
        // text. getNextStartedActivity consumes each intent, so the next loop pass sees only the
        // intent its own span started.
        for (AgreeSpan span : text.getSpans(0, text.length(), AgreeSpan.class)) {
            span.onClick(message);
            Intent agreement = shadowOf(splash).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
            titles.add(agreement.getStringExtra("KEY_TITLE"));
            assertEquals(text.toString().substring(text.getSpanStart(span), text.getSpanEnd(span)), titles.get(titles.size() - 1));
        }
        // The spans come back in text order, and exactly two are expected.
        assertEquals(Arrays.asList("Terms of Service", "Privacy Policy"), titles);

        splash.findViewById(R.id.btn_agree).performClick();
        // Agreeing records the first launch as done, finishes the splash and starts
        // DataBankActivity.
        assertFalse(AuneApiConfig.isFirst(splash.getApplicationContext()));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DataBankActivity.class.getName(), next.getComponent().getClassName());

        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class, next).setup().get();
        TextView title = main.findViewById(R.id.tv_center_name);
        // The title is set asynchronously, so the test waits for it.
        Wait.until(() -> "AUNE S5 存取设备".equals(title.getText().toString()));
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        List<String> names = new ArrayList<>();
        // Only even-index children of the radio group are read as tab labels; odd-index children
        // are skipped.
        for (int i = 0; i < tabs.getChildCount(); i += 2) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Folders", "Albums", "Artists", "Genres"), names);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void notUseClosesAndAsksAgainNextLaunch() {
        Activity splash = launch();
        splash.findViewById(R.id.btn_not_use).performClick();
        assertTrue(splash.isFinishing());
        // Not-use starts nothing and leaves the first-launch flag set, so the agreement is shown
        // again on the next launch.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(AuneApiConfig.isFirst(splash.getApplicationContext()));
    }

    @Test
    public void laterLaunchOpensTheMainScreenAfterTwoSeconds() {
        AuneApiConfig.notFirst(RuntimeEnvironment.getApplication());
        long started = System.currentTimeMillis();
        Activity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.layout_dialog).getVisibility());
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The time is taken before launch, so this checks only a lower bound: at least 2000 ms
        // passed before the main screen started.
        assertTrue(System.currentTimeMillis() - started >= 2000);
        assertEquals(DataBankActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashDoesNotOpenTheMainScreenLater() throws InterruptedException {
        AuneApiConfig.notFirst(RuntimeEnvironment.getApplication());
        Activity splash = launch();
        // Back is pressed before the delay ends. The 2500 ms sleep outlasts the 2000 ms delay, and
        // idle() runs main-looper tasks now due, so a start that had not been cancelled would
        // appear here.
        splash.onBackPressed();
        Thread.sleep(2500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
