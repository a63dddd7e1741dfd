/*
 * Walks the drawer of DataBankActivity: each row's target screen, the version and player texts,
 * the hints shown when no DLNA server or renderer is chosen, and switching the app language
 * through MyLanguageActivity. startMainScreen repeats a first launch by agreeing on the splash and
 * building the main screen from the intent the splash started. tap consumes the started intent, so
 * each assertion sees only the screen its own row opened. rows lays out the language list without
 * a window, and marked finds the single row showing its marker. pickLanguage returns a new main
 * screen, because committing a language finishes both the old main screen and the language screen.
 */
package com.calneza.hifiplayer.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.login.AgreementActivity;
import com.calneza.hifiplayer.ui.login.SplashActivity;
import com.calneza.hifiplayer.ui.personal.feedback.MyFeedBackActivity;
import com.calneza.hifiplayer.ui.personal.guide.UserGuideActivity;
import com.calneza.hifiplayer.ui.personal.language.MyLanguageActivity;
import com.calneza.hifiplayer.ui.personal.player.MyPlayerActivity;
import com.calneza.hifiplayer.ui.personal.playlist.PlayListListActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal drawer of the main screen, and the language screen that it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDrawerTest {

    /** The app's start as a user sees it: the launcher, the first-run agreement, the main screen. */
    private static DataBankActivity startMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The agreement overlay appears on a first launch, so agreeing is what starts the main
        // screen's intent.
        splash.findViewById(R.id.btn_agree).performClick();
        return Robolectric.buildActivity(DataBankActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a drawer row and returns the screen it started (null if none). */
    private static Intent tap(Activity main, int row) {
        main.findViewById(row).performClick();
        Wait.until(() -> true);
        // Consumes the intent; returns null when the row started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Activity main, int row, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), tap(main, row).getComponent().getClassName());
    }

    private static RecyclerView rows(MyLanguageActivity language) {
        RecyclerView rows = ((EasyRecyclerView) language.findViewById(R.id.recycler)).getRecyclerView();
        // Measuring at exactly 1080 wide and at most 1920 high, then laying out, makes the
        // RecyclerView create its row views; without the layout pass getChildCount stays 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        return rows;
    }

    /** The marked row of the language screen, -1 if none. */
    private static int marked(RecyclerView rows) {
        int marked = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.rb_language).getVisibility() == View.VISIBLE) {
                // A second visible marker fails here, so the result is either the single marked
                // row or -1.
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    @Test
    public void eachRowOpensItsScreenOrShowsItsHint() {
        DataBankActivity main = startMainScreen();
        // The player name arrives asynchronously, so the test waits for it.
        Wait.until(() -> "AUNE S5".equals(text(main, R.id.tv_player_name)));
        assertEquals("1.0", text(main, R.id.tv_version_name));
        // With no login, the logout and change-password rows are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_change_password).getVisibility());

        assertOpens(main, R.id.rl_my_song_list, PlayListListActivity.class);
        assertOpens(main, R.id.rl_player, MyPlayerActivity.class);
        assertOpens(main, R.id.rl_feedback, MyFeedBackActivity.class);
        assertOpens(main, R.id.rl_guide, UserGuideActivity.class);

        // The language screen marks the current language: the device's English (en_US).
        MyLanguageActivity language = Robolectric.buildActivity(MyLanguageActivity.class, tap(main, R.id.rl_language)).setup().get();
        RecyclerView rows = rows(language);
        assertEquals(3, rows.getChildCount());
        assertEquals("English", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_language_name)).getText().toString());
        assertEquals(2, marked(rows));

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, tap(main, R.id.rl_privacy_policy)).setup().get();
        assertEquals("Privacy Policy", text(agreement, R.id.tv_center_name));

        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, tap(main, R.id.rl_version)).setup().get();
        // The version row opens ProcessActivity, whose WebView loads this local address.
        assertEquals("http://127.0.0.1:8200", shadowOf((WebView) process.findViewById(R.id.web_view)).getLastLoadedUrl());

        // With no server and no renderer chosen, the two rows only give their hints.
        DLNAManager.getInstance().setCurrentServerDevice(null);
        DLNAManager.getInstance().setCurrentRendererDevice(null);
        assertNull(tap(main, R.id.rl_my_song_list));
        assertEquals(main.getString(R.string.hint_no_server_device), ShadowToast.getTextOfLatestToast());
        assertNull(tap(main, R.id.rl_version));
        assertEquals(main.getString(R.string.please_connect_player_first), ShadowToast.getTextOfLatestToast());
    }

    /** Picks a language on the screen that the drawer opens and commits; returns the new main screen. */
    private static DataBankActivity pickLanguage(DataBankActivity main, int row, int markedBefore) {
        MyLanguageActivity language = Robolectric.buildActivity(MyLanguageActivity.class, tap(main, R.id.rl_language)).setup().get();
        RecyclerView rows = rows(language);
        assertEquals(markedBefore, marked(rows));
        // Clicking a row moves the marker at once, before commit, and the list is laid out again
        // to read it.
        rows.getChildAt(row).performClick();
        Wait.until(() -> true);
        assertEquals(row, marked(rows(language)));
        language.findViewById(R.id.btn_commit).performClick();
        Wait.until(() -> true);
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(DataBankActivity.class.getName(), next.getComponent().getClassName());
        // Commit finishes both the old main screen and the language screen.
        assertTrue(main.isFinishing() && language.isFinishing());
        DataBankActivity reopened = Robolectric.buildActivity(DataBankActivity.class, next).setup().get();
        Wait.until(() -> true);
        return reopened;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aChangeOfLanguageShowsTheMainScreenInThatLanguage() {
        // Waits for a server device before starting. Under zh-rCN the labels start in Chinese; row
        // 2 switches to English, and row 0 then switches back to the starting language.
        Wait.until(() -> DLNAManager.getInstance().getCurrentServerDevice() != null);
        DataBankActivity main = startMainScreen();
        assertEquals("文件夹", text(main, R.id.rb_folder));

        main = pickLanguage(main, 2, 0);
        assertEquals("Folders", text(main, R.id.rb_folder));
        assertEquals("Albums", text(main, R.id.rb_album));
        assertEquals("Language", ((TextView) ((ViewGroup) main.findViewById(R.id.rl_language)).getChildAt(0)).getText().toString());
        // The application's resources switch as well, not only the reopened activity.
        assertEquals("Language", RuntimeEnvironment.getApplication().getString(R.string.language));

        main = pickLanguage(main, 0, 2);
        assertEquals("文件夹", text(main, R.id.rb_folder));
        assertEquals("语言", RuntimeEnvironment.getApplication().getString(R.string.language));
    }
}
