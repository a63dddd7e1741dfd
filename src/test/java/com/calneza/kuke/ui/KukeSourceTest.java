/*
 * Walks through the Kuke source screens from DataBankActivity, logged in as user3 with a
 * KukeDeviceItem as the current server, and checks what reaches the S5Device. Helpers check a
 * tab's radio button, find the matching BeamListFragment, and lay the screen out again until the
 * list shows the rows a test needs, because rows load asynchronously. Playing a track uploads the
 * whole album as an M3U playlist, which tests fetch back from the device and parse into
 * S5PlaylistItems. Other tests cover the FLAC switch, adding a track to a saved playlist, and a
 * refused track address.
 */
package com.calneza.kuke.ui;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.play.MainPlayActivity;
import com.calneza.hifiplayer.utils.PlaylistHelper;
import com.calneza.hifiplayer.utils.S5PlaylistItemUtil;
import com.calneza.kuke.api.KukeApi;
import com.calneza.kuke.api.KukeApiConfig;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.kuke.ui.catalogue.CatalogueDetailsActivity;
import com.calneza.kuke.ui.catalogue.CatalogueListActivity;
import com.calneza.kuke.ui.catalogue.CatalogueListFragment;
import com.calneza.kuke.ui.catlabel.CatLabelListFragment;
import com.calneza.kuke.ui.instrument.InstrumentListFragment;
import com.calneza.kuke.ui.person.PersonListFragment;
import com.calneza.kuke.ui.workcat.WorkCatListFragment;
import com.jude.beam.expansion.list.BeamListFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.S5Device;
import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.SourceScreens.layout;
import static stubs.SourceScreens.layoutUntil;
import static stubs.SourceScreens.mainScreenWith;
import static stubs.SourceScreens.next;
import static stubs.SourceScreens.rows;
import static stubs.SourceScreens.tapRow;
import static stubs.SourceScreens.texts;

/**
 * The Kuke source from the main screen, chosen as MyPlayer chooses it with the S5 as renderer,
 * against the Kuke stand-in (stubs/data/kuke.json).
 */
@RunWith(RobolectricTestRunner.class)
public class KukeSourceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in setUp for each test; the bottom bar click and the finishing checks use it.
     */
    private DataBankActivity main;

    @Before
    public void setUp() {
        // Logs in before the main screen is built, so the first album page loads for a logged-in
        // user.
        KukeApiConfig.saveUserAndAccount(app, KukeApi.login("user3", "PASSWORD_PLACEHOLDER").toBlocking().single(), "user3");
        main = mainScreenWith(new KukeDeviceItem());
    }

    /**
     * Checks the radio button and lays out once so the fragment is attached, then returns the list
     * view of the first attached fragment of that type. The AssertionError names the type when
     * there is none.
     */
    private <F extends BeamListFragment> EasyRecyclerView tab(int radioId, Class<F> type) {
        ((RadioButton) main.findViewById(radioId)).setChecked(true);
        layout(main);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return ((BeamListFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String last(List<String> rows) {
        // Returns the text of the last row, which is the footer once paging has ended.
        return rows.get(rows.size() - 1);
    }

    private EasyRecyclerView albumsTab() {
        EasyRecyclerView albums = tab(com.calneza.hifiplayer.R.id.rb_album, CatalogueListFragment.class);
        // The 'No more' footer shows that the album list has finished loading.
        layoutUntil(main, () -> rows(albums.getRecyclerView()).contains("No more"));
        return albums;
    }

    private CatalogueDetailsActivity openAlbum(int position) {
        tapRow(albumsTab().getRecyclerView(), position);
        CatalogueDetailsActivity details = next(CatalogueDetailsActivity.class);
        // Waits until the details list has bound at least one row.
        layoutUntil(details, () -> details.getListView().getRecyclerView().getChildCount() > 0);
        return details;
    }

    private static String playlistOnTheS5() throws Exception {
        try (InputStream in = new URL(S5Device.PLAYLIST_URL).openStream()) {
            // Returns the device's whole playlist as one string: the \A delimiter makes Scanner
            // read all the input as a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theFiveTabsListTheCatalogueAndPageBy50() {
        assertEquals("Kuke", ((TextView) main.findViewById(com.calneza.hifiplayer.R.id.tv_center_name)).getText().toString());
        assertEquals(Arrays.asList("Albums", "Categories", "Labels", "Instruments", "Artists"),
                texts(main.findViewById(com.calneza.hifiplayer.R.id.radio_group)));

        List<String> albums = rows(albumsTab().getRecyclerView());
        assertEquals(Arrays.asList("贝多芬：第五、第六交响曲 | 斯洛伐克爱乐乐团", "贝多芬：钢琴奏鸣曲 | 扬多",
                "巴赫：小提琴协奏曲 | ", "Bach: Cello Suites | 未知艺术家", "No more"), albums);

        EasyRecyclerView workcats = tab(com.calneza.hifiplayer.R.id.rb_workcats, WorkCatListFragment.class);
        // The category, label and instrument tabs each wait for the 'No more' footer before all
        // their rows are compared.
        layoutUntil(main, () -> last(rows(workcats.getRecyclerView())).equals("No more"));
        assertEquals(Arrays.asList("1 | 交响曲", "2 | 协奏曲", "3 | 室内乐", "No more"), rows(workcats.getRecyclerView()));

        EasyRecyclerView labels = tab(com.calneza.hifiplayer.R.id.rb_catlabels, CatLabelListFragment.class);
        layoutUntil(main, () -> last(rows(labels.getRecyclerView())).equals("No more"));
        assertEquals(Arrays.asList("拿索斯 |  (香港)", "Marco Polo |  (德国)", "No more"), rows(labels.getRecyclerView()));

        EasyRecyclerView instruments = tab(com.calneza.hifiplayer.R.id.rb_instrument, InstrumentListFragment.class);
        layoutUntil(main, () -> last(rows(instruments.getRecyclerView())).equals("No more"));
        assertEquals(Arrays.asList("1 | 钢琴", "2 | 小提琴", "3 | 大提琴", "No more"), rows(instruments.getRecyclerView()));

        // 53 persons: a first page of 50, the second when the list is scrolled to its end, then no more
        EasyRecyclerView persons = tab(com.calneza.hifiplayer.R.id.rb_artist, PersonListFragment.class);
        layoutUntil(main, () -> rows(persons.getRecyclerView()).contains("1 | 贝多芬"));
        // One item is the footer, so 51 items mean 50 persons on the first page.
        assertEquals(50, persons.getRecyclerView().getAdapter().getItemCount() - 1);
        persons.getRecyclerView().scrollToPosition(50);
        // Scrolling to the end asks for the second page. The wait accepts either the loading
        // footer or a longer list, whichever the layout catches first.
        layoutUntil(main, () -> last(rows(persons.getRecyclerView())).equals("Loading…")
                || persons.getRecyclerView().getAdapter().getItemCount() > 51);
        // 53 persons plus the footer make 54 items.
        layoutUntil(main, () -> persons.getRecyclerView().getAdapter().getItemCount() == 54);
        persons.getRecyclerView().scrollToPosition(53);
        layoutUntil(main, () -> last(rows(persons.getRecyclerView())).equals("No more"));
        // The second-to-last row is the 53rd person, because the last row is the footer.
        assertEquals("53 | 独奏家50", rows(persons.getRecyclerView()).get(rows(persons.getRecyclerView()).size() - 2));
    }

    @Test
    public void aCategoryOpensItsAlbumsOnce() {
        EasyRecyclerView workcats = tab(com.calneza.hifiplayer.R.id.rb_workcats, WorkCatListFragment.class);
        layoutUntil(main, () -> workcats.getRecyclerView().getChildCount() > 3);
        tapRow(workcats.getRecyclerView(), 2);
        CatalogueListActivity list = next(CatalogueListActivity.class);
        layoutUntil(list, () -> texts(list.getWindow().getDecorView()).contains("No more"));
        // The category name comes first, then each album's title and artist, then the footer.
        assertEquals(Arrays.asList("室内乐", "贝多芬：钢琴奏鸣曲", "扬多", "Bach: Cello Suites", "未知艺术家", "No more"),
                texts(list.getWindow().getDecorView()));

        // a recreated screen (a turn of the phone) shows the one list again, not a second over it
        ActivityController<CatalogueListActivity> controller = Robolectric.buildActivity(CatalogueListActivity.class,
                list.getIntent()).setup();
        // recreate() destroys the activity and builds it again. If the fragment were added again
        // on each create, there would be two CatalogueListFragments, and the count below checks
        // for exactly one.
        CatalogueListActivity turned = controller.recreate().get();
        layoutUntil(turned, () -> texts(turned.getWindow().getDecorView()).contains("No more"));
        int lists = 0;
        for (Fragment fragment : turned.getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof CatalogueListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void anAlbumShowsItsHeaderAndItsTracksInDiscOrder() {
        CatalogueDetailsActivity details = openAlbum(1);
        // The header shows the section, title, a year, the artist and the add button. After it,
        // each track's number, title and length follow in disc order.
        assertEquals(Arrays.asList("Albums", "贝多芬：钢琴奏鸣曲", "1987", "扬多", "Add to playlist",
                "1", "悲怆奏鸣曲：第一乐章", "0:08:55", "2", "悲怆奏鸣曲：第二乐章", "0:05:12",
                "3", "月光奏鸣曲：第一乐章", "0:05:40"), texts(details.getWindow().getDecorView()));
    }

    @Test
    public void aTrackTapPlaysTheAlbumFromThatTrackOnTheS5() throws Exception {
        CatalogueDetailsActivity details = openAlbum(0);
        // Row 1 is the second track. The tap uploads all three tracks, starts at index 1 and
        // closes the details screen.
        tapRow(details.getListView().getRecyclerView(), 1);
        Wait.until(() -> "PLAYING".equals(S5Device.start().getTransportState()) && details.isFinishing());

        assertEquals(1, S5Device.start().getIndex());
        List<S5PlaylistItem> played = S5PlaylistItemUtil.genM3U82S5List(playlistOnTheS5());
        assertEquals(3, played.size());
        S5PlaylistItem second = played.get(1);
        assertEquals("第五交响曲：第二乐章", second.getTitle());
        // Durations are kept as strings of seconds: 602 is 10:02.
        assertEquals("602", second.getDuration());
        assertEquals("", second.getArtist());
        // The play address carries the track id, the user's uid and snid, and the type, which is
        // mp3 until the switch is used.
        assertEquals("http://music.kuku.com/music/1802?uid=3&snid=3&type=mp3", second.getPlayUrl());
        assertEquals("725", played.get(2).getDuration());
        // The main screen stays open underneath.
        assertFalse(main.isFinishing());
    }

    @Test
    public void theFlacSwitchUploadsTheListAgainAndIsKept() throws Exception {
        CatalogueDetailsActivity details = openAlbum(2);
        tapRow(details.getListView().getRecyclerView(), 0);
        Wait.until(() -> "PLAYING".equals(S5Device.start().getTransportState()) && details.isFinishing());

        main.findViewById(com.calneza.hifiplayer.R.id.bottom_player).performClick();
        MainPlayActivity player = next(MainPlayActivity.class);
        RadioButton flac = player.findViewById(com.calneza.hifiplayer.R.id.rb_url_flac);
        assertEquals(View.VISIBLE, player.findViewById(com.calneza.hifiplayer.R.id.rg_url_type).getVisibility());
        assertTrue(((RadioButton) player.findViewById(com.calneza.hifiplayer.R.id.rb_url_mp3)).isChecked());
        // Choosing FLAC rebuilds every address with type=flac, uploads the list again at the same
        // index and stores the type in KukeApiConfig.
        flac.performClick();
        Wait.until(() -> KukeApiConfig.TYPE_FLAC.equals(KukeApiConfig.getType(app)));

        List<S5PlaylistItem> played = S5PlaylistItemUtil.genM3U82S5List(playlistOnTheS5());
        assertEquals("http://music.kuku.com/music/6041?uid=3&snid=3&type=flac", played.get(0).getPlayUrl());
        assertEquals("http://music.kuku.com/music/6042?uid=3&snid=3&type=flac", played.get(1).getPlayUrl());
        assertEquals(0, S5Device.start().getIndex());
        // A freshly built screen reads the stored type, so FLAC is still checked.
        MainPlayActivity again = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(com.calneza.hifiplayer.R.id.rb_url_flac)).isChecked());

        // before the media control service is bound, the switch fails with a toast
        DLNAManager.getInstance().setMediaControlService(null);
        again.findViewById(com.calneza.hifiplayer.R.id.rb_url_mp3).performClick();
        Wait.forToast("变更失败：No media control");
        // The failed switch leaves the stored type as FLAC.
        assertEquals(KukeApiConfig.TYPE_FLAC, KukeApiConfig.getType(app));
    }

    @Test
    public void aTrackGoesIntoTheChosenPlaylist() {
        // Creates two named playlists for the current server; the track must land only in the one
        // that is picked.
        PlaylistHelper.createPlaylist(app, DLNAManager.getInstance().getCurrentServerDevice(), "Evening");
        PlaylistHelper.createPlaylist(app, DLNAManager.getInstance().getCurrentServerDevice(), "Morning");
        CatalogueDetailsActivity details = openAlbum(0);
        // The more icon on the second track's row opens the BottomMenuDialog fragment, and idling
        // the main looper lets that fragment attach.
        details.getListView().getRecyclerView().findViewHolderForAdapterPosition(1).itemView
                .findViewById(com.auneaudio.music.R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menuItem = details.getSupportFragmentManager().findFragmentByTag("BottomMenuDialog").getView()
                .findViewById(com.calneza.hifiplayer.R.id.tv_item_name);
        // The click listener sits on an ancestor of the name text, so the loop climbs through
        // parents until it finds a view that has one.
        while (!menuItem.hasOnClickListeners()) {
            menuItem = (View) menuItem.getParent();
        }
        menuItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is the latest AlertDialog. The item is picked by its name's index in
        // getPlaylistList, so the test does not depend on the list's order.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> names = PlaylistHelper.getPlaylistList(app, DLNAManager.getInstance().getCurrentServerDevice());
        choose.getListView().performItemClick(null, names.indexOf("Morning"), 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<S5PlaylistItem> saved = PlaylistHelper.getTrackByPlaylist(app,
                DLNAManager.getInstance().getCurrentServerDevice(), "Morning");
        assertEquals(1, saved.size());
        assertEquals("第五交响曲：第二乐章", saved.get(0).getTitle());
        // Only the start of the address is checked, and the full address becomes the failure
        // message.
        assertTrue(saved.get(0).getPlayUrl(), saved.get(0).getPlayUrl().startsWith("http://music.kuku.com/music/1802?"));
        assertTrue(PlaylistHelper.getTrackByPlaylist(app, DLNAManager.getInstance().getCurrentServerDevice(), "Evening").isEmpty());
    }

    @Test
    public void aRefusedTrackAddressKeepsTheAlbumOpenWithTheServersMessage() {
        // The address of this album's track is refused. The server's message arrives as a toast,
        // nothing plays, and the details screen stays open with its one row.
        CatalogueDetailsActivity details = openAlbum(3);
        tapRow(details.getListView().getRecyclerView(), 0);
        Wait.forToast("无播放权限");
        assertFalse(details.isFinishing());
        assertEquals("NO_MEDIA_PRESENT", S5Device.start().getTransportState());
        assertEquals(1, details.getListView().getRecyclerView().getChildCount());
    }
}
