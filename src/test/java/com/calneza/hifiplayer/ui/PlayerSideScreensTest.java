package com.calneza.hifiplayer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.databank.SearchActivity;
import com.calneza.hifiplayer.ui.databank.album.NewSongActivity;
import com.calneza.hifiplayer.ui.personal.ProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens beside the player: its web page, a new song list, search. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSideScreensTest {

    @Test
    public void theDrawerOpensThePlayersPageInAWebView() {
        PlayerScreens.s5();
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        main.findViewById(R.id.rl_version).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, started).setup().get();
        WebView webView = process.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8200", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void newSongMakesAListOnceAndRefusesBlankOrTakenNames() {
        String name = "list-" + System.nanoTime();
        NewSongActivity first = Robolectric.buildActivity(NewSongActivity.class).setup().get();
        EditText input = first.findViewById(R.id.et_build_song);
        input.setText("   ");
        shadowOf(first).clickMenuItem(R.id.action_confirm);
        assertFalse(first.isFinishing());

        input.setText(" " + name + " ");
        shadowOf(first).clickMenuItem(R.id.action_confirm);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertTrue(DLNAManager.getInstance().containsSongList(name));

        NewSongActivity second = Robolectric.buildActivity(NewSongActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.et_build_song)).setText(name);
        shadowOf(second).clickMenuItem(R.id.action_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isFinishing());
        assertEquals(second.getString(R.string.create_song_list_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchCancelGoesBack() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.tv_cancle).performClick();
        assertTrue(search.isFinishing());
    }
}
