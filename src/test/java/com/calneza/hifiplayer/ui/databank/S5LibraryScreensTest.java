/*
 * Drives the S5's library through its screens against a simulated S5, checking what each screen
 * shows and what the device ends up playing. Each test starts on a fresh main screen once DLNA has
 * a server, a renderer and a media control service. The test then taps rows found by their text
 * and follows the activities each tap starts. For a play, assertPlaying checks the device's state
 * and playlist, the app's cached queue and the bottom bar. The helpers row and find search the
 * view tree for visible text, laying views out between polls so that asynchronously bound rows
 * appear.
 */
package com.calneza.hifiplayer.ui.databank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.album.AddToSongActivity;
import com.calneza.hifiplayer.ui.databank.album.AlbumDetailsActivity;
import com.calneza.hifiplayer.ui.databank.album.AlbumFragment;
import com.calneza.hifiplayer.ui.databank.album.NewSongActivity;
import com.calneza.hifiplayer.ui.databank.artist.ArtistDetailsActivity;
import com.calneza.hifiplayer.ui.databank.artist.ArtistFragment;
import com.calneza.hifiplayer.ui.databank.folder.FolderFragment;
import com.calneza.hifiplayer.ui.databank.schools.SchoolsDetailsActivity;
import com.calneza.hifiplayer.ui.databank.schools.SchoolsFragment;
import com.calneza.hifiplayer.ui.databank.schools.SchoolsTrackActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.kindOfBlue;
import static com.calneza.hifiplayer.ui.PlayerScreens.layout;
import static com.calneza.hifiplayer.ui.PlayerScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The S5's library from the main screen, as a user goes through it: the four tabs, the detail
 * screens, a track tap that plays, a track's more menu, add to list and search.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S5LibraryScreensTest {

    /**
     * Started as the field is initialised, so the device exists before openTheMainScreen waits on
     * DLNA, and every test instance gets its own.
     */
    private final S5Device s5 = S5Device.start();
    private final DLNAManager dlna = DLNAManager.getInstance();
    private DataBankActivity main;

    @Before
    public void openTheMainScreen() {
        // Playback tests also need the media control service, so this waits for it as well as for
        // both devices.
        Wait.until(() -> dlna.getCurrentServerDevice() != null && dlna.getCurrentRendererDevice() != null
                && dlna.getMediaControlService() != null);
        main = Robolectric.buildActivity(DataBankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DataBankActivity.class)).setup().get();
    }

    @Test
    public void folderTabGoesDeeperAndPlaysTheFolderFromTheTappedTrack() {
        // The Folders page is the first tab, so no tab tap is needed before the rows are searched.
        View folders = page(FolderFragment.class);
        tap(row(folders, "Jazz"));
        tap(row(folders, "Kind of Blue"));
        View track = row(folders, "Freddie Freeloader");
        // Durations are shown as hours, minutes and seconds, so 9 min 49 s reads "0:09:49".
        assertEquals("0:09:49", text(track, R.id.tv_total_time));
        tap(track);
        // The folder's three tracks are queued, with play starting at the tapped track's index 1.
        assertPlaying(1, "Freddie Freeloader", 3);
    }

    @Test
    public void albumTabOpensTheAlbumWhoseTrackTapPlaysItAndReturnsToTheMainScreen() {
        tap(main.findViewById(R.id.rb_album));
        tap(row(page(AlbumFragment.class), "Kind of Blue"));
        AlbumDetailsActivity album = next(main, AlbumDetailsActivity.class);
        assertAlbumHeader(album, "Kind of Blue", "Jazz", "1959-08-17", "Miles Davis");
        View track = row(album.findViewById(R.id.recycler), "So What");
        // The shown number is one-based: "3" is the track that plays at index 2 below.
        assertEquals("3", text(track, R.id.tv_num));
        assertEquals("0:09:22", text(track, R.id.tv_total_time));
        tap(track);
        assertPlaying(2, "So What", 3);
        // After a play the detail screen finishes while the main screen stays, which returns the
        // user there.
        assertTrue(album.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void artistTabOpensTheArtistsAlbumsAndThenTheAlbum() {
        tap(main.findViewById(R.id.rb_artist));
        View artist = row(page(ArtistFragment.class), "Dave Brubeck Quartet");
        assertEquals("Jazz", text(artist, R.id.tv_artist_style));
        tap(artist);
        ArtistDetailsActivity albums = next(main, ArtistDetailsActivity.class);
        tap(row(albums.findViewById(R.id.recycler), "Time Out"));
        AlbumDetailsActivity album = next(albums, AlbumDetailsActivity.class);
        assertAlbumHeader(album, "Time Out", "Jazz", "1959-12-14", "Dave Brubeck Quartet");
        tap(row(album.findViewById(R.id.recycler), "Blue Rondo a la Turk"));
        assertPlaying(0, "Blue Rondo a la Turk", 2);
        // Both screens opened on the way must finish, not only the top one.
        assertTrue(album.isFinishing() && albums.isFinishing());
    }

    @Test
    public void genreTabOpensTheGenresAlbumsAndTheirTracks() {
        tap(main.findViewById(R.id.rb_schools));
        View genre = row(page(SchoolsFragment.class), "Jazz");
        // The genre row shows its count as text, and the test expects "2" for Jazz.
        assertEquals("2", text(genre, R.id.tv_count));
        tap(genre);
        SchoolsDetailsActivity albums = next(main, SchoolsDetailsActivity.class);
        tap(row(albums.findViewById(R.id.recycler), "Time Out"));
        SchoolsTrackActivity tracks = next(albums, SchoolsTrackActivity.class);
        assertEquals("Time Out", text(tracks.findViewById(R.id.toolbar), R.id.tv_center_name));
        View track = row(tracks.findViewById(R.id.recycler), "Take Five");
        // Track rows on this screen show the duration in tv_item_duration, not tv_total_time as
        // the album screen does.
        assertEquals("0:05:24", text(track, R.id.tv_item_duration));
        tap(track);
        // Take Five is index 1 of the album's two tracks.
        assertPlaying(1, "Take Five", 2);
        assertTrue(tracks.isFinishing() && albums.isFinishing());
    }

    @Test
    public void aGenreOfTracksIgnoresATrackTapAndAddToListWithNoServerDoesNothing() {
        // a server whose genre holds tracks itself; here the S5's album stands for it
        Intent genre = new Intent(main, SchoolsDetailsActivity.class)
                .putExtra("KEY_ID", kindOfBlue().get(0).getItem().getParentID()).putExtra("KEY_NAME", "Jazz");
        // Opened directly with the album's container id as the genre, so the rows it shows are
        // tracks rather than albums.
        SchoolsDetailsActivity rows = Robolectric.buildActivity(SchoolsDetailsActivity.class, genre).setup().get();
        tap(row(rows.findViewById(R.id.recycler), "So What"));
        // A track tap on this screen must start no activity.
        assertNull(shadowOf(rows).getNextStartedActivity());
        SchoolsTrackActivity tracks = Robolectric.buildActivity(SchoolsTrackActivity.class, genre).setup().get();
        View more = row(tracks.findViewById(R.id.recycler), "So What").findViewById(R.id.iv_more);
        // The server is cleared only after the row is found, so the screen loads normally and only
        // the add-to-list step runs without a server.
        dlna.setCurrentServerDevice(null);
        tap(more);
        // Lets the posted transaction that shows the bottom menu dialog complete, so
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) tracks.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog");
        tap(find(menu.getView(), tracks.getString(R.string.add_to_song)));
        // With no server, no playlist chooser dialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aTracksMoreMenuAddsItToAChosenPlaylist() {
        // Made before any screen opens, so the chooser lists "Night" at position 0.
        PlaylistHelper.createPlaylist(main, dlna.getCurrentServerDevice(), "Night");
        tap(main.findViewById(R.id.rb_album));
        tap(row(page(AlbumFragment.class), "Kind of Blue"));
        AlbumDetailsActivity album = next(main, AlbumDetailsActivity.class);
        tap(row(album.findViewById(R.id.recycler), "So What").findViewById(R.id.iv_more));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog");
        tap(find(menu.getView(), album.getString(R.string.add_to_song)));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lists = choose.getListView();
        assertEquals("Night", lists.getAdapter().getItem(0));
        // Clicks position 0 of the list with no row view, which is enough to fire the dialog's
        // item listener.
        lists.performItemClick(null, 0, 0);
        // Reads back from the helper rather than from the screen, proving the track was stored
        // under that playlist and server.
        List<S5PlaylistItem> saved = PlaylistHelper.getTrackByPlaylist(main, dlna.getCurrentServerDevice(), "Night");
        assertEquals(1, saved.size());
        assertEquals("So What", saved.get(0).getTitle());
    }

    @Test
    public void addToListOpensTheSongListsWhereANewListIsMade() {
        tap(main.findViewById(R.id.rb_album));
        tap(row(page(AlbumFragment.class), "Time Out"));
        AlbumDetailsActivity album = next(main, AlbumDetailsActivity.class);
        tap(album.findViewById(R.id.tv_add_to_list));
        AddToSongActivity lists = next(album, AddToSongActivity.class);
        tap(lists.findViewById(R.id.btn_build));
        // The intent is captured before the new-list screen is taken, so the result can be
        // delivered under the same request below.
        Intent build = shadowOf(lists).peekNextStartedActivityForResult().intent;
        NewSongActivity newList = next(lists, NewSongActivity.class);
        ((EditText) newList.findViewById(R.id.et_build_song)).setText("Cool jazz");
        shadowOf(newList).clickMenuItem(R.id.action_confirm);
        assertTrue(newList.isFinishing());
        // Hands the new-list screen's result code back to the lists screen, as Android would on
        // return, which makes the list reload.
        shadowOf(lists).receiveResult(build, shadowOf(newList).getResultCode(), null);
        View row = row(lists.findViewById(R.id.recycler), "Cool jazz");
        // A newly made list shows a count of "0 songs".
        assertEquals("0 songs", text(row, R.id.tv_song_list_count));
    }

    @Test
    public void searchInTheToolbarOpensTheSearchScreen() {
        // Runs posted work first, so the toolbar's menu is in place before an item is triggered.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only if an item with this id exists and its action
        // ran.
        assertTrue(menu.performIdentifierAction(R.id.action_search, 0));
        SearchActivity search = next(main, SearchActivity.class);
        assertTrue(search.findViewById(R.id.sv).isShown());
    }

    // ---- helpers ----

    /** Waits until the S5 plays entry index of a list of size entries, and the app shows and keeps it. */
    private void assertPlaying(int index, String title, int size) {
        // Polls the device until it plays the expected index, since playback starts asynchronously
        // after the tap.
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && s5.getIndex() == index);
        assertEquals(title, s5.getCurrentTitle());
        assertEquals(size, s5.getPlaylistSize());
        // The app's cached queue must match the device's playlist in size and in the title at the
        // same index.
        List<S5PlaylistItem> queue = SPPlaylistHelper.getCachedLastPlaylist();
        assertEquals(size, queue.size());
        assertEquals(title, queue.get(index).getTitle());
        // The last queue must also be one of the cached playlists; contains compares by equals.
        assertTrue(SPPlaylistHelper.getCachedAllPlaylist().contains(queue));
        // Id 0 makes text read the bottom bar view itself; this waits, because the bar updates
        // after playback starts.
        Wait.until(() -> title.equals(text(main.findViewById(R.id.bottom_song_text), 0)));
    }

    private static void assertAlbumHeader(Activity album, String name, String genre, String date, String creator) {
        assertEquals(name, text(album.findViewById(R.id.tv_album_name), 0));
        assertEquals(genre, text(album.findViewById(R.id.tv_album_genre), 0));
        assertEquals(date, text(album.findViewById(R.id.tv_album_date), 0));
        assertEquals(creator, text(album.findViewById(R.id.tv_album_creator), 0));
        // the cover is the S5's album art, a single colour
        ImageView cover = album.findViewById(R.id.iv_album);
        // Waits, because the cover can arrive after the header text. Since the art is a single
        // colour, one pixel is enough to tell it from a placeholder.
        Wait.until(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF5B6B7A);
    }

    /** The text of the TextView id under view, or of view itself for id 0. */
    private static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    /** The view of the main screen's page that holds a fragment of that class. */
    private View page(Class<? extends Fragment> type) {
        // The first fragment of that class in the manager wins, so the page must be unique among
        // the screen's fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // The AssertionError names the class whose page was not found.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits for the list row under root that shows text, and returns the row. */
    private static View row(View root, String text) {
        // A one-slot array lets the lambda hand its result out, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        Wait.until(() -> {
            // Lays out the whole window on every poll so that recyclers bind rows as their data
            // arrives.
            layout(root.getRootView());
            found[0] = find(root, text);
            return found[0] != null;
        });
        View view = found[0];
        // Climbs from the matching label to the RecyclerView's direct child, so tap acts on the
        // whole item view rather than the label.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Only shown views match, and the search is depth-first in child order, so the first
        // visible match in tree order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        // performClick runs the click listener at once on the calling thread.
        view.performClick();
    }
}
