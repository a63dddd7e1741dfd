package com.calneza.hifiplayer.ui.personal.songlist;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.album.AddToSongActivity;
import com.calneza.hifiplayer.ui.databank.album.NewSongActivity;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.jude.beam.expansion.list.BeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.kindOfBlue;
import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static com.calneza.hifiplayer.ui.PlayerScreens.s5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song lists kept in memory: made, listed, and played from. */
@RunWith(RobolectricTestRunner.class)
public class SongListsTest {

    private static int rowOf(BeamListActivity<?, ?> screen, String name) {
        int position = screen.getPresenter().getAdapter().getAllData().indexOf(name);
        assertTrue(name, position >= 0);
        return position;
    }

    private static String text(BeamListActivity<?, ?> screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    @Test
    public void addToSongListsTheListsAndShowsOneMadeFromIt() {
        String name = "mix-" + System.nanoTime();
        AddToSongActivity lists = Robolectric.buildActivity(AddToSongActivity.class).setup().get();
        rowOf(lists, "我最喜欢的");

        lists.findViewById(R.id.btn_build).performClick();
        ShadowActivity.IntentForResult build = shadowOf(lists).getNextStartedActivityForResult();
        assertEquals(999, build.requestCode);
        NewSongActivity newSong = Robolectric.buildActivity(NewSongActivity.class, build.intent).setup().get();
        ((EditText) newSong.findViewById(R.id.et_build_song)).setText(name);
        shadowOf(newSong).clickMenuItem(R.id.action_confirm);
        shadowOf(lists).receiveResult(build.intent, shadowOf(newSong).getResultCode(), null);

        int position = rowOf(lists, name);
        assertEquals(lists.getString(R.string.format_song_size, 0), text(lists, position, R.id.tv_song_list_count));
    }

    @Test
    public void mySongListsShowTheirTracksAndATrackTapPlaysTheListFromIt() {
        S5Device s5 = s5();
        String name = "jazz-" + System.nanoTime();
        DLNAManager dlna = DLNAManager.getInstance();
        dlna.newSongList(name);
        List<ContentItem> tracks = kindOfBlue();
        dlna.addToSongList(name, tracks.get(2));
        dlna.addToSongList(name, tracks.get(0));

        MySongListActivity lists = Robolectric.buildActivity(MySongListActivity.class).setup().get();
        int position = rowOf(lists, name);
        assertEquals(lists.getString(R.string.format_song_size, 2), text(lists, position, R.id.tv_song_list_count));
        row(lists, position).performClick();

        Intent intent = shadowOf(lists).getNextStartedActivity();
        MySongListDetailActivity detail = Robolectric.buildActivity(MySongListDetailActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_center_name)).getText().toString());
        assertEquals("So What", text(detail, 0, R.id.tv_song_name));
        assertEquals("Miles Davis", text(detail, 0, R.id.tv_artist));
        assertEquals("Blue in Green", text(detail, 1, R.id.tv_song_name));

        row(detail, 1).performClick();
        Wait.until(() -> detail.isFinishing() && "PLAYING".equals(s5.getTransportState()));
        assertEquals(1, s5.getIndex());
        assertEquals("Blue in Green", s5.getCurrentTitle());
        List<S5PlaylistItem> queue = SPPlaylistHelper.getCachedLastPlaylist();
        assertEquals(2, queue.size());
        assertEquals("So What", queue.get(0).getTitle());
    }
}
