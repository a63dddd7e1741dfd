package com.calneza.tidal.ui;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.hifiplayer.utils.S5PlaylistItemUtil;
import com.calneza.tidal.api.TidalApi;
import com.calneza.tidal.api.TidalApiConfig;
import com.calneza.tidal.api.TidalSignIn;
import com.calneza.tidal.entity.DeviceCode;
import com.calneza.tidal.entity.Session;
import com.calneza.tidal.entity.TidalDeviceItem;
import com.calneza.tidal.ui.genre.AlbumTrackListActivity;
import com.calneza.tidal.ui.genre.GenreAlbumListActivity;
import com.calneza.tidal.ui.genre.GenreListFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.S5Device;
import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.SourceScreens.layoutUntil;
import static stubs.SourceScreens.mainScreenWith;
import static stubs.SourceScreens.next;
import static stubs.SourceScreens.rows;
import static stubs.SourceScreens.tapRow;
import static stubs.SourceScreens.texts;

/**
 * The Tidal source from the main screen, chosen as MyPlayer chooses it after the device-code
 * sign-in, with the S5 as renderer, against the Tidal stand-in (stubs/data/tidal.json).
 */
@RunWith(RobolectricTestRunner.class)
public class TidalSourceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataBankActivity main;

    @Before
    public void setUp() throws Exception {
        // the sign-in as TidalLoginPresenter stores it, with the page's part done by TidalSignIn
        DeviceCode code = TidalApi.deviceCode().toBlocking().single();
        TidalSignIn.signIn("https://" + code.getVerificationUriComplete(), "listener@example.com", "hifi-pass");
        TidalApiConfig.saveAuthToken(app, TidalApi.authToken(code.getDeviceCode()).toBlocking().single());
        Session session = TidalApi.sessions().toBlocking().single();
        TidalApiConfig.saveSessionAndAccount(app, session, session.getUserId());
        main = mainScreenWith(new TidalDeviceItem());
    }

    private EasyRecyclerView genres() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GenreListFragment) {
                EasyRecyclerView list = ((GenreListFragment) fragment).getListView();
                layoutUntil(main, () -> list.getRecyclerView().getChildCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no genre list");
    }

    private GenreAlbumListActivity openGenre(int position) {
        tapRow(genres().getRecyclerView(), position);
        GenreAlbumListActivity albums = next(GenreAlbumListActivity.class);
        layoutUntil(albums, () -> albums.getListView().getRecyclerView().getChildCount() > 1);
        return albums;
    }

    private AlbumTrackListActivity openAlbum(int genre, int album) {
        GenreAlbumListActivity albums = openGenre(genre);
        tapRow(albums.getListView().getRecyclerView(), album);
        AlbumTrackListActivity tracks = next(AlbumTrackListActivity.class);
        layoutUntil(tracks, () -> rows(tracks.getListView().getRecyclerView()).contains("No more"));
        return tracks;
    }

    private static String last(List<String> rows) {
        return rows.get(rows.size() - 1);
    }

    @Test
    public void theMainScreenListsTheGenresThatHaveAlbums() {
        assertEquals("Tidal", ((TextView) main.findViewById(com.calneza.hifiplayer.R.id.tv_center_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(com.calneza.hifiplayer.R.id.radio_group).getVisibility());
        assertEquals(Arrays.asList("Pop", "Jazz", "Classical"), rows(genres().getRecyclerView()));
    }

    @Test
    public void aGenresAlbumsArePagedBy50() {
        GenreAlbumListActivity albums = openGenre(2);
        EasyRecyclerView list = albums.getListView();
        assertEquals("Classical", ((TextView) albums.findViewById(com.auneaudio.music.R.id.tv_center_name)).getText().toString());
        assertEquals(Arrays.asList("Goldberg Variations | Ilse Varga", "Nocturne No. 1 | Aria Lind"),
                rows(list.getRecyclerView()).subList(0, 2));
        assertEquals(51, list.getRecyclerView().getAdapter().getItemCount());

        list.getRecyclerView().scrollToPosition(50);
        layoutUntil(albums, () -> list.getRecyclerView().getAdapter().getItemCount() == 53);
        list.getRecyclerView().scrollToPosition(52);
        layoutUntil(albums, () -> last(rows(list.getRecyclerView())).equals("No more"));
        List<String> end = rows(list.getRecyclerView());
        assertEquals("Nocturne No. 51 | Aria Lind", end.get(end.size() - 2));
    }

    @Test
    public void anAlbumShowsItsHeaderAndTracks() {
        AlbumTrackListActivity tracks = openAlbum(1, 1);
        assertEquals(Arrays.asList("Albums", "Night Walk", "EP", "2016-02-05", "Mara Quell",
                "1", "Night Walk", "00:03:28", "2", "Afterglow", "00:03:07", "No more"),
                texts(tracks.getWindow().getDecorView()));
    }

    @Test
    public void aTrackTapPlaysTheAlbumFromThatTrackOnTheS5() throws Exception {
        AlbumTrackListActivity tracks = openAlbum(1, 0);
        tapRow(tracks.getListView().getRecyclerView(), 1);
        Wait.until(() -> "PLAYING".equals(S5Device.start().getTransportState()) && tracks.isFinishing());

        assertEquals(1, S5Device.start().getIndex());
        String m3u8;
        try (InputStream in = new URL(S5Device.PLAYLIST_URL).openStream()) {
            m3u8 = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        List<S5PlaylistItem> played = S5PlaylistItemUtil.genM3U82S5List(m3u8);
        assertEquals(3, played.size());
        assertEquals(new S5PlaylistItem("311", "Harbor Trio", "Lanterns", "http://audio.tidal.com/audio/77610758.mp3"),
                played.get(1));
        assertEquals("http://audio.tidal.com/audio/77610759.mp3", played.get(2).getPlayUrl());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRefusedStreamUrlKeepsTheAlbumOpen() {
        AlbumTrackListActivity tracks = openAlbum(0, 0);
        tapRow(tracks.getListView().getRecyclerView(), 0);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("HTTP 401"));
        assertFalse(tracks.isFinishing());
        assertEquals("NO_MEDIA_PRESENT", S5Device.start().getTransportState());
    }

    @Test
    public void aTrackGoesIntoTheChosenPlaylist() {
        PlaylistHelper.createPlaylist(app, DLNAManager.getInstance().getCurrentServerDevice(), "Late");
        PlaylistHelper.createPlaylist(app, DLNAManager.getInstance().getCurrentServerDevice(), "Road");
        AlbumTrackListActivity tracks = openAlbum(1, 0);
        tracks.getListView().getRecyclerView().findViewHolderForAdapterPosition(2).itemView
                .findViewById(com.auneaudio.music.R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menuItem = tracks.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog").getView()
                .findViewById(com.calneza.hifiplayer.R.id.tv_item_name);
        while (!menuItem.hasOnClickListeners()) {
            menuItem = (View) menuItem.getParent();
        }
        menuItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = PlaylistHelper.getPlaylistList(app, DLNAManager.getInstance().getCurrentServerDevice());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, names.indexOf("Road"), 0);
        shadowOf(Looper.getMainLooper()).idle();

        Wait.until(() -> PlaylistHelper.getTrackByPlaylist(app,
                DLNAManager.getInstance().getCurrentServerDevice(), "Road").size() == 1);
        List<S5PlaylistItem> saved = PlaylistHelper.getTrackByPlaylist(app,
                DLNAManager.getInstance().getCurrentServerDevice(), "Road");
        assertEquals("Harbor Lights", saved.get(0).getTitle());
        assertEquals("Harbor Trio", saved.get(0).getArtist());
        assertFalse(android.text.TextUtils.isEmpty(saved.get(0).getPlayUrl()));
        assertTrue(PlaylistHelper.getTrackByPlaylist(app, DLNAManager.getInstance().getCurrentServerDevice(), "Late").isEmpty());
    }
}
