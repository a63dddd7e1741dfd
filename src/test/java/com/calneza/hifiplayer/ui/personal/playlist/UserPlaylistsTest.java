/*
 * Covers the user's playlists screens: the list with create, rename and delete, a playlist's
 * tracks with playback and a remove menu, tracks saved from Kuke and Tidal, and the fragment form
 * of the list. Playlists are stored per server device through PlaylistHelper and PlaylistDBHelper.
 * Because of that, each test first waits for DLNAManager to have a current server, renderer and
 * media control service, and it sets the current server before opening a playlist it saved under
 * another server. Screens are reached through started intents, and dialogs are found by fragment
 * tag after the main looper has been run. Playback results are read from the s5 device's transport
 * state, current title and playlist size.
 */
package com.calneza.hifiplayer.ui.personal.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.db.PlaylistDBHelper;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.tidal.entity.TidalDeviceItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.assertRows;
import static com.calneza.hifiplayer.ui.PlayerScreens.kindOfBlue;
import static com.calneza.hifiplayer.ui.PlayerScreens.next;
import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static com.calneza.hifiplayer.ui.PlayerScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's playlists, from the personal drawer: create, rename and delete; a playlist's tracks,
 * a tap that plays them on the S5 stand-in and the more menu; tracks saved from the S5, Kuke and
 * Tidal screens; the fragment twin of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPlaylistsTest {

    /**
     * Read by the playback tests for transport state, current title and playlist length.
     */
    private final S5Device s5 = S5Device.start();
    private final DLNAManager dlna = DLNAManager.getInstance();

    @Before
    public void waitForTheS5() {
        // Playlists are keyed by the current server and playback goes through the media control
        // service, so no test may start before all three are set.
        Wait.until(() -> dlna.getCurrentServerDevice() != null && dlna.getCurrentRendererDevice() != null
                && dlna.getMediaControlService() != null);
    }

    @Test
    public void theDrawersRowListsPlaylistsThatOneCreatesRenamesAndDeletes() {
        DataBankActivity dataBank = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        dataBank.findViewById(R.id.rl_my_song_list).performClick();
        PlayListListActivity lists = next(dataBank, PlayListListActivity.class);
        // A fresh database lists no playlists for this server.
        assertRows("[]", lists);

        lists.findViewById(R.id.fab_add).performClick();
        confirm(lists, "Road trip");
        assertRows("[Road trip]", lists);

        // more → rename
        row(lists, 0).findViewById(R.id.iv_more).performClick();
        // The list screen's more menu has two rows: 0 renames and 1 deletes.
        menuItem(lists, 0).performClick();
        // The rename dialog opens already filled with the current name.
        EditText name = confirmDialog(lists).getView().findViewById(R.id.et_build_song);
        assertEquals("Road trip", name.getText().toString());
        confirm(lists, "Night drive");
        assertRows("[Night drive]", lists);

        // more → delete, asked first
        row(lists, 0).findViewById(R.id.iv_more).performClick();
        menuItem(lists, 1).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting asks first, and the question names the playlist.
        assertTrue(shadowOf(ask).getMessage().toString().contains("Night drive"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertRows("[]", lists);
        // The database is emptied as well as the screen.
        assertTrue(PlaylistHelper.getPlaylistList(lists, dlna.getCurrentServerDevice()).isEmpty());
    }

    @Test
    public void savedS5TracksOpenAndATapPlaysThemOnTheS5() {
        List<ContentItem> kindOfBlue = kindOfBlue();
        DeviceItem server = dlna.getCurrentServerDevice();
        PlaylistHelper.createPlaylist(RuntimeEnvironment.getApplication(), server, "Jazz");
        // as the album screen's more menu saves a track: the ContentItem itself
        PlaylistHelper.saveTrackInPlaylist(RuntimeEnvironment.getApplication(), server, "Jazz", kindOfBlue.subList(0, 1));
        // Saving one track per call puts "Blue in Green" first, so saved.get(0) describes it.
        PlaylistHelper.saveTrackInPlaylist(RuntimeEnvironment.getApplication(), server, "Jazz", kindOfBlue.subList(1, 2));
        List<S5PlaylistItem> saved = PlaylistHelper.getTrackByPlaylist(RuntimeEnvironment.getApplication(), server, "Jazz");
        // The format is artist, title, duration in seconds and play URL: Blue in Green is stored
        // as 337 seconds.
        assertEquals("Miles Davis - Blue in Green 337 " + S5Device.BASE_URL + "/MediaItems/2.flac", describe(saved.get(0)));

        DataBankActivity dataBank = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        PlaylistTrackListActivity tracks = openPlaylist("Jazz");
        assertEquals("Jazz", ((TextView) tracks.findViewById(R.id.tv_center_name)).getText().toString());
        assertRows("[Blue in Green, Freddie Freeloader]", tracks);
        // The time column shows the stored seconds as hh:mm:ss.
        assertEquals("00:09:49", ((TextView) row(tracks, 1).findViewById(R.id.tv_total_time)).getText().toString());

        row(tracks, 1).performClick();
        // The tap queues the playlist on the player, starts it and closes the tracks screen; the
        // data bank screen behind it stays open.
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && tracks.isFinishing());
        assertEquals("Freddie Freeloader", s5.getCurrentTitle());
        // The whole two-track playlist is queued, and the tapped track is the one playing.
        assertEquals(2, s5.getPlaylistSize());
        assertFalse(dataBank.isFinishing());
    }

    @Test
    public void theMoreMenuRemovesATrackFromThePlaylist() {
        DeviceItem server = dlna.getCurrentServerDevice();
        PlaylistHelper.createPlaylist(RuntimeEnvironment.getApplication(), server, "Jazz");
        PlaylistHelper.saveTrackInPlaylist(RuntimeEnvironment.getApplication(), server, "Jazz", kindOfBlue());

        PlaylistTrackListActivity tracks = openPlaylist("Jazz");
        row(tracks, 1).findViewById(R.id.iv_more).performClick();
        // The menu is added as a fragment on a later main-looper turn, so the looper is run before
        // the tag lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment menu = tracks.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog");
        assertEquals("Freddie Freeloader", ((TextView) menu.getView().findViewById(R.id.tv_dialog_title)).getText().toString());
        // The track screen's menu has a single row, removing the track.
        assertEquals("Remove from playlist", ((TextView) menuItem(tracks, 0).findViewById(R.id.tv_item_name)).getText().toString());
        menuItem(tracks, 0).performClick();
        assertRows("[Blue in Green, So What]", tracks);
        // The removal changes the stored playlist as well as the rows shown.
        assertEquals("[Blue in Green, So What]", titles(PlaylistHelper.getTrackByPlaylist(tracks, server, "Jazz")).toString());

        // the menu opens again for another row
        row(tracks, 1).findViewById(R.id.iv_more).performClick();
        menuItem(tracks, 0).performClick();
        assertRows("[Blue in Green]", tracks);

        // a turn of the phone while the menu shows closes the menu
        ActivityController<PlaylistTrackListActivity> turning = Robolectric.buildActivity(PlaylistTrackListActivity.class,
                tracks.getIntent()).setup();
        row(turning.get(), 0).findViewById(R.id.iv_more).performClick();
        // Called only to run the looper until the menu is shown, so that the recreate happens
        // while it is open.
        menuItem(turning.get(), 0);
        PlaylistTrackListActivity turned = turning.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the recreate no menu fragment is restored, and the list keeps its one remaining
        // track.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog"));
        assertRows("[Blue in Green]", turned);
    }

    @Test
    public void kukeAndTidalTracksAreSavedPlayableAndATapPlaysThemOnTheS5() {
        Gson gson = new Gson();
        // as the catalogue screen hands it over: no play URL before a tap
        com.calneza.kuke.entity.Track kuke = gson.fromJson("{\"trackId\": \"1801\", \"workId\": \"501\","
                + " \"trackTitle\": \"Symphony No. 5: I. Allegro con brio\", \"trackCTitle\": \"第五交响曲：第一乐章\","
                + " \"timing\": \"0:07:31\"}", com.calneza.kuke.entity.Track.class);
        // as the album screen holds it once its stream URL was fetched
        com.calneza.tidal.entity.Track tidal = gson.fromJson("{\"id\": 77610757, \"title\": \"Low Tide\", \"duration\": 254,"
                + " \"artist\": {\"id\": 3501, \"name\": \"Harbor Trio\"},"
                + " \"sourceUrl\": \"https://audio.tidal.com/audio/77610757.mp3\"}", com.calneza.tidal.entity.Track.class);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        KukeDeviceItem kukeServer = new KukeDeviceItem();
        TidalDeviceItem tidalServer = new TidalDeviceItem();
        // Each track is saved under its own source's server, so the two playlists are kept apart.
        PlaylistHelper.saveTrackInPlaylist(app, kukeServer, "Classics", Collections.singletonList(kuke));
        PlaylistHelper.saveTrackInPlaylist(app, tidalServer, "Tides", Collections.singletonList(tidal));

        S5PlaylistItem kukeItem = PlaylistHelper.getTrackByPlaylist(app, kukeServer, "Classics").get(0);
        // The Kuke item has an empty artist, the Chinese title, 451 seconds from the timing
        // 0:07:31 (7 × 60 + 31), and a play URL that carries trackId 1801 followed by a query.
        assertTrue(describe(kukeItem), describe(kukeItem).startsWith(" - 第五交响曲：第一乐章 451 http://music.kuku.com/music/1801?"));
        S5PlaylistItem tidalItem = PlaylistHelper.getTrackByPlaylist(app, tidalServer, "Tides").get(0);
        // The Tidal item keeps its artist, title and 254 seconds; the saved URL has http where the
        // sourceUrl has https.
        assertEquals("Harbor Trio - Low Tide 254 http://audio.tidal.com/audio/77610757.mp3", describe(tidalItem));

        // The current server decides which playlists the list screen shows, so it is switched
        // before each playlist is opened.
        dlna.setCurrentServerDevice(kukeServer);
        PlaylistTrackListActivity tracks = openPlaylist("Classics");
        row(tracks, 0).performClick();
        Wait.until(() -> "第五交响曲：第一乐章".equals(s5.getCurrentTitle()) && "PLAYING".equals(s5.getTransportState()));

        dlna.setCurrentServerDevice(tidalServer);
        tracks = openPlaylist("Tides");
        // 254 seconds is 4 × 60 + 14, shown as 00:04:14.
        assertEquals("00:04:14", ((TextView) row(tracks, 0).findViewById(R.id.tv_total_time)).getText().toString());
        row(tracks, 0).performClick();
        Wait.until(() -> "Low Tide".equals(s5.getCurrentTitle()) && "PLAYING".equals(s5.getTransportState()));
    }

    @Test
    public void theFragmentLoadsTheListsAndHearsItsCreateDialog() {
        PlaylistHelper.createPlaylist(RuntimeEnvironment.getApplication(), dlna.getCurrentServerDevice(), "Morning");
        DataBankActivity host = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        PlayListListFragment fragment = new PlayListListFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.draw_layout, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        assertRows("[Morning]", fragment.getListView());

        fragment.getView().findViewById(R.id.fab_add).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The fragment shows the create dialog with its own child fragment manager, not the
        // activity's.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("PlaylistCreateOrEditDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_build_song)).setText("Evening");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // The new list arrives after a reload whose row order is not checked, so the rows are
        // compared sorted.
        Wait.until(() -> "[Evening, Morning]".equals(sorted(rows(fragment.getListView()))));
    }

    // ---- helpers ----

    private static String describe(S5PlaylistItem item) {
        // Fields are joined as "artist - title duration url", so an empty artist leaves the string
        // starting with " - ".
        return item.getArtist() + " - " + item.getTitle() + " " + item.getDuration() + " " + item.getPlayUrl();
    }

    private static List<String> titles(List<S5PlaylistItem> items) {
        List<String> titles = new ArrayList<>();
        for (S5PlaylistItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static String sorted(List<String> rows) {
        // Sorts the given list in place before printing it.
        Collections.sort(rows);
        return rows.toString();
    }

    /** From the drawer's my-playlists row to the named playlist's tracks. */
    private static PlaylistTrackListActivity openPlaylist(String name) {
        // A plain host activity starts the list screen directly, with the same target as the
        // drawer's row.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivity(new Intent(host, PlayListListActivity.class));
        PlayListListActivity lists = next(host, PlayListListActivity.class);
        // The playlist is found by its visible name, so the test does not depend on row order.
        row(lists, rows(lists).indexOf(name)).performClick();
        return next(lists, PlaylistTrackListActivity.class);
    }

    /** Types a name into the shown create/rename dialog and confirms it. */
    private static void confirm(FragmentActivity activity, String name) {
        DialogFragment dialog = confirmDialog(activity);
        ((EditText) dialog.getView().findViewById(R.id.et_build_song)).setText(name);
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        // Running the looper lets the dialog close and the list refresh before the caller checks
        // rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static DialogFragment confirmDialog(FragmentActivity activity) {
        // A dialog shown through a fragment commit is attached only after the looper runs, and the
        // tag lookup needs it attached.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PlaylistCreateOrEditDialog");
    }

    /** Row n of the shown bottom menu. */
    private static View menuItem(FragmentActivity activity, int n) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog");
        ViewGroup root = (ViewGroup) menu.getView();
        // The menu's rows are the last children of its root. For the two-row list menu with four
        // children, n = 0 gives child 4 − 2 = 2 and n = 1 gives child 3; in the one-row track
        // menu, n = 0 gives the last child.
        return root.getChildAt(root.getChildCount() - (menuSize(activity) - n));
    }

    private static int menuSize(Activity activity) {
        // The track screen's menu holds one row (remove) and the list screen's holds two (rename
        // and delete).
        return activity instanceof PlaylistTrackListActivity ? 1 : 2;
    }

    @Test
    public void theDatabaseRefusesARenameToATakenName() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceItem server = dlna.getCurrentServerDevice();
        assertTrue(PlaylistDBHelper.createPlaylist(context, server, "A"));
        assertTrue(PlaylistDBHelper.createPlaylist(context, server, "B"));
        // Renaming A to the name B, which is already taken, returns false.
        assertFalse(PlaylistDBHelper.modifyPlaylist(context, server, "A", "B"));
        // After the refused rename both names are still stored, in the order A then B.
        assertEquals(Arrays.asList("A", "B"), PlaylistDBHelper.queryPlaylist(context, server));
    }
}
