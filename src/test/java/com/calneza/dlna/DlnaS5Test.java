/*
 * End-to-end Robolectric tests against the S5Device stub through the shared DLNAManager. setUp
 * starts the stub, subscribes to EventBus search results, records the three broadcast actions, and
 * waits until the manager has chosen a server, a renderer and a control service. The tests then
 * check search events, browsing of each tab root, playlist upload, transport and volume control,
 * and the broadcasts sent by polling. Every check waits with Wait.until on the stub's state or on
 * the recorded broadcasts, because the work finishes on other threads.
 */
package com.calneza.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calneza.dlna.dmp.ContentItem;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.RendererDeviceSearchResult;
import com.calneza.dlna.event.ServerDeviceSearchResult;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.UploadHelper;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.MusicArtist;
import org.fourthline.cling.support.model.container.MusicGenre;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.browse;
import static com.calneza.hifiplayer.ui.PlayerScreens.kindOfBlue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The S5 stand-in found, browsed and played through DLNAManager and MediaControlService, bound
 * as the application binds them.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaS5Test {

    /**
     * Copy-on-write lists let a test walk through them while callbacks are still adding to them.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    /**
     * DLNAManager is a singleton, so every test uses the same manager and the devices it has
     * chosen.
     */
    private final DLNAManager dlna = DLNAManager.getInstance();
    private S5Device s5;

    /**
     * Registering with EventBus and the receiver before the wait means the search events are
     * caught, and the search test counts on them.
     */
    @Before
    public void setUp() {
        s5 = S5Device.start();
        EventBus.getDefault().register(this);
        // Records the playback updates from polling, the volume reply and DLNAManager's
        // item-changed notice.
        IntentFilter filter = new IntentFilter("com.zxt.droiddlna.action.play.update");
        filter.addAction("com.zxt.droiddlna.action.setvolume");
        filter.addAction(DLNAManager.ACTION_ITEM_CHANGED);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // Blocks until DLNAManager has a current server, renderer and MediaControlService, which
        // every test needs.
        Wait.until(() -> dlna.getCurrentServerDevice() != null && dlna.getCurrentRendererDevice() != null
                && dlna.getMediaControlService() != null);
    }

    @Subscribe
    public void onServer(ServerDeviceSearchResult result) {
        events.add(result);
    }

    @Subscribe
    public void onRenderer(RendererDeviceSearchResult result) {
        events.add(result);
    }

    @Test
    public void searchTurnsTheS5IntoServerAndRendererEvents() {
        // Needs at least two events: the S5 reports one as a server and one as a renderer.
        Wait.until(() -> events.size() >= 2);
        ServerDeviceSearchResult server = null;
        RendererDeviceSearchResult renderer = null;
        // Keeps the last event of each kind, and any event that is not a server result is cast as
        // a renderer result.
        for (Object event : events) {
            if (event instanceof ServerDeviceSearchResult) {
                server = (ServerDeviceSearchResult) event;
            } else {
                renderer = (RendererDeviceSearchResult) event;
            }
        }
        assertTrue(server.isAdd() && renderer.isAdd());
        // The same stub shows different names as a server and as a renderer.
        assertEquals("AUNE S5 存取设备", server.getServerDevice().toString());
        assertEquals("AUNE S5", renderer.getRendererDevice().toString());
        // The descriptor host being the loopback address shows the renderer found is the local
        // stub.
        assertEquals("127.0.0.1", ((RemoteDevice) renderer.getRendererDevice().getDevice()).getIdentity().getDescriptorURL().getHost());
        // the same devices the application took, equal by UDN though made anew for each event
        assertEquals(dlna.getCurrentServerDevice(), server.getServerDevice());
        assertEquals("64", DLNAConstants.getFolderRootId(server.getServerDevice()));
    }

    @Test
    public void browsingEachTabRootGivesTheS5Containers() {
        // Each tab root id comes from DLNAConstants for the chosen server, and browse lists the
        // children of that root.
        DeviceItem server = dlna.getCurrentServerDevice();
        List<ContentItem> folders = browse(DLNAConstants.getFolderRootId(server));
        // titles joins the items' toString values with ", ".
        assertEquals("Classical, Jazz, 华语", titles(folders));
        assertTrue(folders.get(0).isContainer());

        List<ContentItem> albums = browse(DLNAConstants.getAlbumRootId(server));
        assertEquals("Goldberg Variations, Kind of Blue, Time Out, 城里的月光", titles(albums));
        // Index 1 is Kind of Blue; the cast to MusicAlbum exposes its artist, genre and date.
        MusicAlbum album = (MusicAlbum) albums.get(1).getContainer();
        assertEquals("Miles Davis", album.getFirstArtist().getName());
        assertEquals("Jazz", album.getFirstGenre());
        assertEquals("1959-08-17", album.getDate());

        List<ContentItem> artists = browse(DLNAConstants.getArtistRootId(server));
        assertEquals("Dave Brubeck Quartet, Glenn Gould, Miles Davis, 许美静", titles(artists));
        assertEquals("Jazz", ((MusicArtist) artists.get(0).getContainer()).getFirstGenre());

        List<ContentItem> genres = browse(DLNAConstants.getGenreRootId(server));
        assertEquals("Classical, Jazz, 流行", titles(genres));
        // Index 1 of the genre list, Jazz, reports two children.
        assertEquals(Integer.valueOf(2), ((MusicGenre) genres.get(1).getContainer()).getChildCount());
    }

    @Test
    public void uploadingAPlaylistMakesTheS5PlayTheChosenEntry() throws Exception {
        // The three Kind of Blue tracks are uploaded with start index 1, so the second entry
        // should play.
        List<ContentItem> tracks = kindOfBlue();
        final List<List<S5PlaylistItem>> uploaded = new ArrayList<>();
        UploadHelper.uploadDLNAPlayList(tracks, 1, new UploadHelper.OnUploadListener() {
            @Override
            public void onUploadSuccess(List<S5PlaylistItem> playList) {
                uploaded.add(playList);
            }

            @Override
            public void onUploadFailure(Exception e) {
                // An upload failure fails the test with the cause attached.
                throw new AssertionError(e);
            }
        });
        // Waits for the stub's transport to report PLAYING before it checks what is playing.
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()));
        assertEquals(1, s5.getIndex());
        assertEquals("Freddie Freeloader", s5.getCurrentTitle());
        assertEquals(3, uploaded.get(0).size());
        // The playlist served by the stub holds an #EXTINF line with the length in seconds and
        // "artist - title", here 589 and "Miles Davis - Freddie Freeloader".
        assertTrue(get(S5Device.PLAYLIST_URL).contains("#EXTINF:589,Miles Davis - Freddie Freeloader\n"));
        // the play.update sent at once carries the duration as H:MM:SS, as the receivers read it
        Intent first = broadcasts.get(0);
        // 589 seconds is 9 minutes 49 seconds, so the first broadcast sent right after upload
        // reads "00:09:49".
        assertEquals("00:09:49", first.getStringExtra("TrackDuration"));
        assertEquals("Freddie Freeloader", first.getStringExtra("title"));
    }

    @Test
    public void playPauseNextPrevSeekAndVolumeReachTheS5() {
        // Starts at index 2, the last of three entries, so that next has to wrap round.
        play(kindOfBlue(), 2);
        MediaControlService control = dlna.getMediaControlService();

        // playOrPause toggles playback; each wait checks both the stub's state and
        // DLNAManager.isPlaying.
        dlna.playOrPause();
        Wait.until(() -> "PAUSED_PLAYBACK".equals(s5.getTransportState()) && !dlna.isPlaying());
        dlna.playOrPause();
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && dlna.isPlaying());

        // next wraps round from the last entry to the first, prev from the first to the last
        dlna.nextPlay();
        Wait.until(() -> s5.getIndex() == 0 && "PLAYING".equals(s5.getTransportState()));
        Wait.until(() -> control.getCurrentPosition() == 0);
        // From index 0, prev wraps to 2, and a second prev gives 1.
        dlna.prevPlay();
        Wait.until(() -> s5.getIndex() == 2 && "PLAYING".equals(s5.getTransportState()));
        dlna.prevPlay();
        Wait.until(() -> s5.getIndex() == 1);

        // "00:05:00" is 300 seconds, so the stub's position must reach at least 300.
        dlna.seekProgress("00:05:00");
        Wait.until(() -> s5.getPositionSeconds() >= 300);

        dlna.setVolume(70);
        Wait.until(() -> s5.getVolume() == 70);
        // getVolume is answered by a setvolume broadcast whose long extra "volume" holds the value
        // just set.
        dlna.getVolume();
        Wait.until(() -> find("com.zxt.droiddlna.action.setvolume") != null);
        assertEquals(70L, find("com.zxt.droiddlna.action.setvolume").getLongExtra("volume", -1));
    }

    @Test
    public void pollingBroadcastsWhatTheS5ReportsAndFollowsItToTheNextEntry() {
        // Clearing after playback starts means the two play.update broadcasts counted next come
        // from polling.
        play(kindOfBlue(), 0);
        broadcasts.clear();
        Wait.until(() -> count("com.zxt.droiddlna.action.play.update") >= 2);
        Intent update = find("com.zxt.droiddlna.action.play.update");
        assertEquals("Blue in Green", update.getStringExtra("title"));
        assertEquals("Miles Davis", update.getStringExtra("artist"));
        // Polling writes the hour as one digit: 337 seconds gives "0:05:37", while the upload
        // broadcast used "00:".
        assertEquals("0:05:37", update.getStringExtra("TrackDuration"));
        assertEquals("96000", update.getStringExtra("sampleRate"));
        assertEquals("24", update.getStringExtra("bitsPerSample"));

        // the clock runs: RelTime moves on between polls
        dlna.seekProgress("00:02:00");
        Wait.until(() -> last("com.zxt.droiddlna.action.play.update").getStringExtra("RelTime").compareTo("0:02:01") >= 0);

        // at the track's end the S5 moves on by itself; the service follows its index
        dlna.seekProgress("00:05:36");
        Wait.until(() -> find(DLNAManager.ACTION_ITEM_CHANGED) != null);
        Wait.until(() -> "Freddie Freeloader".equals(last("com.zxt.droiddlna.action.play.update").getStringExtra("title")));
        // The service has taken the stub's new index, 1, so the nextPlay below goes to 2.
        assertEquals(1, dlna.getCurrentPosition());
        dlna.nextPlay();
        Wait.until(() -> s5.getIndex() == 2);
    }

    // ---- helpers ----

    /** Plays the tracks from index at the S5, as a tap on a track row does. */
    private void play(List<ContentItem> tracks, int index) {
        UploadHelper.uploadDLNAPlayList(tracks, index, null);
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && s5.getIndex() == index && s5.getPlaylistSize() == tracks.size()
                && dlna.isPlaying());
    }

    /**
     * Puts ", " only between items, never before the first one.
     */
    private static String titles(List<ContentItem> items) {
        StringBuilder sb = new StringBuilder();
        for (ContentItem item : items) {
            sb.append(sb.length() > 0 ? ", " : "").append(item);
        }
        return sb.toString();
    }

    /**
     * Returns the first broadcast with the action, or null when there is none.
     */
    private Intent find(String action) {
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns the most recent broadcast with the action, or null when there is none.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * Counts the recorded broadcasts that have the action.
     */
    private int count(String action) {
        int n = 0;
        for (Intent intent : broadcasts) {
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole response
     * body, decoded as UTF-8.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
