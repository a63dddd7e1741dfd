/*
 * Drives the screens beside the player through Robolectric: the drawer entry opening a WebView,
 * creating a named song list, the search screen's cancel, and showing and playing a song list held
 * by DLNAManager. Tests that need the device call s5() first, so the application has already
 * chosen its server and renderer. List rows are reached through PlayerScreens.row, which idles the
 * main looper and lays the window out before asking for a view holder. Song-list names carry
 * System.nanoTime, so lists left in the shared manager by earlier tests cannot clash with them.
 */
package com.calneza.hifiplayer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.databank.SearchActivity;
import com.calneza.hifiplayer.ui.databank.album.AddToSongActivity;
import com.calneza.hifiplayer.ui.databank.album.NewSongActivity;
import com.calneza.hifiplayer.ui.personal.ProcessActivity;
import com.calneza.hifiplayer.ui.personal.songlist.MySongListActivity;
import com.calneza.hifiplayer.ui.personal.songlist.MySongListDetailActivity;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.jude.beam.expansion.list.BeamListActivity;

import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.kindOfBlue;
import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static com.calneza.hifiplayer.ui.PlayerScreens.s5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens beside the player: its web page, the song lists in memory, search. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSideScreensTest {

    /**
     * The row comes from PlayerScreens.row, so the view holder at that position exists, and the
     * text view is looked up by id inside that row only.
     */
    private static String text(BeamListActivity<?, ?> screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerOpensThePlayersPageInAWebView() {
        s5();
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        // Under Robolectric the click only records the started intent; building ProcessActivity
        // from that intent is what makes it load the page.
        main.findViewById(R.id.rl_version).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, started).setup().get();
        WebView webView = process.findViewById(R.id.web_view);
        // getLastLoadedUrl reports the last URL passed to the WebView, here the local address on
        // port 8200.
        assertEquals("http://127.0.0.1:8200", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void addToSongsBuildButtonMakesAListOnceAndRefusesBlankOrTakenNames() {
        String name = "list-" + System.nanoTime();
        AddToSongActivity lists = Robolectric.buildActivity(AddToSongActivity.class).setup().get();
        lists.findViewById(R.id.btn_build).performClick();
        ShadowActivity.IntentForResult build = shadowOf(lists).getNextStartedActivityForResult();
        NewSongActivity first = Robolectric.buildActivity(NewSongActivity.class, build.intent).setup().get();
        EditText input = first.findViewById(R.id.et_build_song);
        // Spaces alone count as blank: confirming leaves the screen open instead of finishing it
        // with a result.
        input.setText("   ");
        shadowOf(first).clickMenuItem(R.id.action_confirm);
        assertFalse(first.isFinishing());

        // The padded name is accepted and containsSongList finds it under the bare name, so the
        // padding is not part of the stored list name.
        input.setText(" " + name + " ");
        shadowOf(first).clickMenuItem(R.id.action_confirm);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertTrue(DLNAManager.getInstance().containsSongList(name));
        // the lists' screen shows the new one when the result comes back
        shadowOf(lists).receiveResult(build.intent, Activity.RESULT_OK, null);
        assertTrue(lists.getPresenter().getAdapter().getAllData().contains(name));

        // A second screen, built without an intent, tries the same name; the refusal shows as a
        // toast and the screen stays open.
        NewSongActivity second = Robolectric.buildActivity(NewSongActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.et_build_song)).setText(name);
        shadowOf(second).clickMenuItem(R.id.action_confirm);
        // Idling the main looper runs anything the confirm click queued, so the latest toast can
        // be read.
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

    @Test
    public void mySongListsShowTheirTracksAndATrackTapPlaysTheListFromIt() {
        S5Device s5 = s5();
        String name = "jazz-" + System.nanoTime();
        DLNAManager dlna = DLNAManager.getInstance();
        dlna.newSongList(name);
        List<ContentItem> tracks = kindOfBlue();
        // The album tracks are in title order, so adding index 2 and then index 0 gives a list
        // order of So What, Blue in Green, which the detail rows below check.
        dlna.addToSongList(name, tracks.get(2));
        dlna.addToSongList(name, tracks.get(0));
        // items added before the name is registered are all kept
        dlna.addToSongList(name + "-later", tracks.get(0));
        dlna.addToSongList(name + "-later", tracks.get(1));
        // Registering a name that already holds items leaves them in place, so getSongSize counts
        // both tracks.
        dlna.newSongList(name + "-later");
        assertEquals(2, dlna.getSongSize(name + "-later"));

        MySongListActivity lists = Robolectric.buildActivity(MySongListActivity.class).setup().get();
        // The row is found by the list's name, because other lists in the shared manager may come
        // before it.
        int position = lists.getPresenter().getAdapter().getAllData().indexOf(name);
        // The count text is format_song_size filled with 2, the two tracks added to this list.
        assertEquals(lists.getString(R.string.format_song_size, 2), text(lists, position, R.id.tv_song_list_count));
        row(lists, position).performClick();

        // This intent is kept and used twice below to build the detail screen again.
        Intent intent = shadowOf(lists).getNextStartedActivity();
        MySongListDetailActivity detail = Robolectric.buildActivity(MySongListDetailActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_center_name)).getText().toString());
        assertEquals("So What", text(detail, 0, R.id.tv_song_name));
        assertEquals("Miles Davis", text(detail, 0, R.id.tv_artist));
        assertEquals("Blue in Green", text(detail, 1, R.id.tv_song_name));

        // Tapping the second row plays the whole song list from index 1. The wait needs both the
        // detail screen finishing and the device reporting PLAYING.
        row(detail, 1).performClick();
        Wait.until(() -> detail.isFinishing() && "PLAYING".equals(s5.getTransportState()));
        assertEquals(1, s5.getIndex());
        assertEquals("Blue in Green", s5.getCurrentTitle());
        // The cached last playlist follows the song list, not the album: two tracks with So What
        // first.
        List<S5PlaylistItem> queue = SPPlaylistHelper.getCachedLastPlaylist();
        assertEquals(2, queue.size());
        assertEquals("So What", queue.get(0).getTitle());

        // a track without an artist shows none
        Item freddie = tracks.get(1).getItem();
        // The copy keeps the original's id, parent, title and first resource and passes null as
        // its last constructor argument, which gives the artist column no artist.
        MusicTrack artistless = new MusicTrack(freddie.getId(), freddie.getParentID(), freddie.getTitle(), null);
        artistless.addResource(freddie.getFirstResource());
        dlna.addToSongList(name, new ContentItem(artistless, tracks.get(1).getService()));
        // A fresh detail screen built from the same intent reads the list again, now three
        // entries, so the new track sits at position 2.
        MySongListDetailActivity again = Robolectric.buildActivity(MySongListDetailActivity.class, intent).setup().get();
        assertEquals("Freddie Freeloader", text(again, 2, R.id.tv_song_name));
        // A missing artist shows as empty text, not as "null".
        assertEquals("", text(again, 2, R.id.tv_artist));
    }
}
