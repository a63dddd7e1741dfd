/*
 * Exercises SPPlaylistHelper's cache of recently played lists and its collected list, both
 * directly and through the list and track screens opened from the bottom bar's star. Each
 * cachePlaylist call puts a list at the front and keeps three. The screens number the collected
 * list 0 and the recent lists 1 to 3, newest first, and getPlaylist(n) uses the same numbering.
 * setUp waits until DLNAManager has a server, a renderer and a control service, because a track
 * tap uploads the list to the device.
 */
package com.calneza.hifiplayer.ui.spplaylist;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.assertRows;
import static com.calneza.hifiplayer.ui.PlayerScreens.next;
import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static com.calneza.hifiplayer.ui.PlayerScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collected list and the last lists played, from the bottom bar's star: their screens, a tap
 * that plays on the S5 stand-in, the heart and delete, and the rules of SPPlaylistHelper beneath.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentAndCollectedListsTest {

    private final S5Device s5 = S5Device.start();

    @Before
    public void waitForTheS5() {
        DLNAManager dlna = DLNAManager.getInstance();
        // A track tap needs all three, so a test that began before DLNAManager had set them would
        // fail depending on timing.
        Wait.until(() -> dlna.getCurrentServerDevice() != null && dlna.getCurrentRendererDevice() != null
                && dlna.getMediaControlService() != null);
    }

    @Test
    public void theStarListsCollectedAndRecentListsAndATrackTapPlaysItsListOnTheS5() {
        SPPlaylistHelper.cachePlaylist(list("So What", "Freddie Freeloader"));
        // This list is cached last, so it becomes 'Recently played 1'.
        SPPlaylistHelper.cachePlaylist(list("Take Five", "Blue Rondo", "Kathy's Waltz"));

        DataBankActivity dataBank = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        dataBank.findViewById(R.id.bottom_collected).performClick();
        SPPlaylistListActivity lists = next(dataBank, SPPlaylistListActivity.class);
        assertEquals("Song lists", text(lists, R.id.tv_center_name));
        // The collected row comes first even while nothing is collected.
        assertRows("[Collected, Recently played 1, Recently played 2]", lists);

        // list 1 is the one played last
        row(lists, 1).performClick();
        SPPlaylistTrackListActivity tracks = next(lists, SPPlaylistTrackListActivity.class);
        assertEquals("Recently played 1", text(tracks, R.id.tv_center_name));
        assertRows("[Take Five, Blue Rondo, Kathy's Waltz]", tracks);
        // item() gives every track the duration "62", shown as 00:01:02.
        assertEquals("00:01:02", ((TextView) row(tracks, 0).findViewById(R.id.tv_total_time)).getText().toString());

        // Tapping the third track uploads all three and plays from Kathy's Waltz; only the track
        // screen closes.
        row(tracks, 2).performClick();
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && tracks.isFinishing());
        assertEquals("Kathy's Waltz", s5.getCurrentTitle());
        assertEquals(3, s5.getPlaylistSize());
        assertFalse(dataBank.isFinishing());
        // Playing a list caches it again as the last one played. The comparison depends on
        // S5PlaylistItem equality between freshly built items and cached ones.
        assertEquals(list("Take Five", "Blue Rondo", "Kathy's Waltz"), SPPlaylistHelper.getCachedLastPlaylist());
    }

    @Test
    public void theHeartCollectsAndDeleteRemovesFromTheListOnScreen() {
        SPPlaylistHelper.cachePlaylist(list("A1", "A2"));
        SPPlaylistHelper.cachePlaylist(list("B1", "B2", "B3"));
        SPPlaylistHelper.cachePlaylist(list("C1"));

        // Caching A, B and then C leaves the order C, B, A, so list 2 is B.
        SPPlaylistTrackListActivity second = open(2);
        assertRows("[B1, B2, B3]", second);
        ImageView heart = row(second, 1).findViewById(R.id.iv_collect);
        assertEquals(View.VISIBLE, heart.getVisibility());
        heart.performClick();
        assertEquals(list("B2"), SPPlaylistHelper.getCachedCollectedPlaylist());
        assertEquals(R.drawable.ic_collected, shadowOf(((ImageView) row(second, 1).findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());

        row(second, 0).findViewById(R.id.iv_delete).performClick();
        assertRows("[B2, B3]", second);
        // the list shown under "Recently played 2" lost B1; the others are as they were
        assertEquals(Arrays.asList(list("C1"), list("B2", "B3"), list("A1", "A2")), SPPlaylistHelper.getCachedAllPlaylist());

        // deleting in the last list counts too
        SPPlaylistTrackListActivity third = open(3);
        row(third, 1).findViewById(R.id.iv_delete).performClick();
        // Deleting from list 3, the oldest kept, is saved like a delete in any other list.
        assertEquals(list("A1"), SPPlaylistHelper.getPlaylist(3));

        // a second heart tap uncollects; the collected list deletes by uncollecting
        heart = row(second, 0).findViewById(R.id.iv_collect);
        // B2 is now row 0 and still collected, so this tap uncollects it; the next tap collects it
        // again so the collected screen has one row.
        heart.performClick();
        assertTrue(SPPlaylistHelper.getCachedCollectedPlaylist().isEmpty());
        heart.performClick();
        SPPlaylistTrackListActivity collected = open(0);
        assertEquals("Collected", text(collected, R.id.tv_center_name));
        assertRows("[B2]", collected);
        // The heart is hidden in the collected list. Delete there only uncollects, and list 2
        // keeps B2.
        assertEquals(View.GONE, row(collected, 0).findViewById(R.id.iv_collect).getVisibility());
        row(collected, 0).findViewById(R.id.iv_delete).performClick();
        assertRows("[]", collected);
        assertTrue(SPPlaylistHelper.getCachedCollectedPlaylist().isEmpty());
        assertEquals(list("B2", "B3"), SPPlaylistHelper.getPlaylist(2));
    }

    @Test
    public void theLastThreeListsPlayedAreKeptNewestFirst() {
        // Four single-item lists push the first one out, leaving 4, 3, 2.
        for (String name : new String[]{"1", "2", "3", "4"}) {
            SPPlaylistHelper.cachePlaylist(list(name));
        }
        assertEquals(Arrays.asList(list("4"), list("3"), list("2")), SPPlaylistHelper.getCachedAllPlaylist());
        assertEquals(list("4"), SPPlaylistHelper.getCachedLastPlaylist());
        assertEquals(list("2"), SPPlaylistHelper.getPlaylist(3));
    }

    @Test
    public void collectedFlagsAreRecomputedFromTheCollectedList() {
        SPPlaylistHelper.cachePlaylist(list("X", "Y"));
        SPPlaylistHelper.collectedItem(item("Y"));
        // The flag comes from the collected list whenever a list is read, whether by number or as
        // the last one.
        assertEquals("[false, true]", flags(SPPlaylistHelper.getPlaylist(1)));
        assertEquals("[false, true]", flags(SPPlaylistHelper.getCachedLastPlaylist()));
        // the flag is not stored: once the collected list is empty, nothing reads as collected
        SPPlaylistHelper.uncollectedItem(item("Y"));
        assertEquals("[false, false]", flags(SPPlaylistHelper.getPlaylist(1)));
        // removing from a list past the end changes nothing
        SPPlaylistHelper.removePlaylist(2, item("X"));
        assertEquals(list("X", "Y"), SPPlaylistHelper.getPlaylist(1));
    }

    // ---- helpers ----

    private static S5PlaylistItem item(String title) {
        // Every item shares the duration "62" and the same other fields; only the title and the
        // URL, built from the title's length, differ.
        return new S5PlaylistItem("62", "Quartet", title, S5Device.BASE_URL + "/MediaItems/" + title.length() + ".flac");
    }

    private static List<S5PlaylistItem> list(String... titles) {
        List<S5PlaylistItem> items = new ArrayList<>();
        for (String title : titles) {
            items.add(item(title));
        }
        return items;
    }

    /**
     * Turns each item's collected flag into one string, for example "[false, true]".
     */
    private static String flags(List<S5PlaylistItem> items) {
        List<Boolean> flags = new ArrayList<>();
        for (S5PlaylistItem item : items) {
            flags.add(item.isCollected());
        }
        return flags.toString();
    }

    /** The list screen's row n, opened as the star and a row tap open it. */
    private static SPPlaylistTrackListActivity open(int row) {
        // A plain host activity starts the list screen, so the main screen is not needed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SPPlaylistListActivity.start(host);
        SPPlaylistListActivity lists = next(host, SPPlaylistListActivity.class);
        // Waits for the row to be bound before tapping it.
        Wait.until(() -> rows(lists).size() > row);
        row(lists, row).performClick();
        return next(lists, SPPlaylistTrackListActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
