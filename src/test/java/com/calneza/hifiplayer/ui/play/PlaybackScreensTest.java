/*
 * Drives the now-playing screen and the two queue screens through Robolectric against an S5Device,
 * and checks that what the screens show matches what the device reports. Most tests call s5() and
 * then play(kindOfBlue(), n), which puts a three-track list on the device at index n. The screen
 * is then built directly, or opened by clicking the bottom bar and building the intent that was
 * started next. The device answers asynchronously, so every check that depends on it goes through
 * Wait.until. open() likewise waits for a queue's row count before any row is read.
 */
package com.calneza.hifiplayer.ui.play;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.spplaylist.SPPlaylistCurrentActivity;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.jude.beam.expansion.list.BeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static com.calneza.hifiplayer.ui.PlayerScreens.kindOfBlue;
import static com.calneza.hifiplayer.ui.PlayerScreens.play;
import static com.calneza.hifiplayer.ui.PlayerScreens.row;
import static com.calneza.hifiplayer.ui.PlayerScreens.s5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Now playing (MainPlayActivity) and the queue (SPPlaylistCurrentActivity, and its older twin
 * PlayListActivity) as the bottom bar opens them, against the S5 stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {

    /**
     * Text colour of the row whose track the device is playing; the first test checks that the
     * other rows stay white.
     */
    private static final int ORANGE = Color.parseColor("#FF9500");

    /**
     * Reads the title view of one queue row through PlayerScreens.row, which the list tests in the
     * other file use as well.
     */
    private static TextView title(BeamListActivity<?, ?> queue, int position) {
        return row(queue, position).findViewById(R.id.tv_song_name);
    }

    /**
     * Builds and sets up the screen, then blocks until the presenter's adapter holds exactly rows
     * items. The list fills after setup, so reading rows any earlier could see an empty or partial
     * list.
     */
    private static <T extends BeamListActivity<?, ?>> T open(Class<T> screen, Intent intent, int rows) {
        T queue = Robolectric.buildActivity(screen, intent).setup().get();
        Wait.until(() -> queue.getPresenter().getAdapter().getCount() == rows);
        return queue;
    }

    @Test
    public void theBottomBarOpensTheLastListWithThePlayingRowMarked() {
        s5();
        // Starts at index 1, so the second row is the one expected in orange.
        play(kindOfBlue(), 1);
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        // The bottom menu image starts the queue; getNextStartedActivity hands back that intent
        // for open() to build.
        main.findViewById(R.id.bottom_menu_img).performClick();
        SPPlaylistCurrentActivity queue = open(SPPlaylistCurrentActivity.class, shadowOf(main).getNextStartedActivity(), 3);

        assertEquals("Blue in Green", title(queue, 0).getText().toString());
        assertEquals("Freddie Freeloader", title(queue, 1).getText().toString());
        // The queue shows length as hours, minutes and seconds with two digits each.
        assertEquals("00:09:49", ((TextView) row(queue, 1).findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals(ORANGE, title(queue, 1).getCurrentTextColor());
        assertEquals(Color.WHITE, title(queue, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, title(queue, 2).getCurrentTextColor());
    }

    @Test
    public void theMarkFollowsTheS5WhenItMovesOnByItself() {
        S5Device s5 = s5();
        play(kindOfBlue(), 0);
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        // Seeking close to the end of track 0 makes the device move on to track 1 by itself. The
        // wait needs both the device index and the bottom bar text, so the queue opened below is
        // not racing the bar's refresh.
        DLNAManager.getInstance().seekProgress("00:05:36");
        // the S5 reaches the end of the first track and plays the second; the bottom bar shows it
        TextView playing = main.findViewById(R.id.bottom_song_text);
        Wait.until(() -> s5.getIndex() == 1 && "Freddie Freeloader".equals(playing.getText().toString()));

        main.findViewById(R.id.bottom_menu_img).performClick();
        SPPlaylistCurrentActivity queue = open(SPPlaylistCurrentActivity.class, shadowOf(main).getNextStartedActivity(), 3);
        // The mark now follows the device's new index, not the index play() started at.
        assertEquals(Color.WHITE, title(queue, 0).getCurrentTextColor());
        assertEquals(ORANGE, title(queue, 1).getCurrentTextColor());
    }

    @Test
    public void theHeartCollectsDeleteRemovesAndATapPlaysFromThatRow() {
        S5Device s5 = s5();
        play(kindOfBlue(), 0);
        SPPlaylistCurrentActivity queue = open(SPPlaylistCurrentActivity.class, null, 3);

        // Hearting the third row adds it to the cached collected list and changes its drawable.
        row(queue, 2).findViewById(R.id.iv_collect).performClick();
        List<S5PlaylistItem> collected = SPPlaylistHelper.getCachedCollectedPlaylist();
        assertEquals(1, collected.size());
        assertEquals("So What", collected.get(0).getTitle());
        // The row is fetched again after the click, so the check sees the view as it is bound now.
        ImageView heart = row(queue, 2).findViewById(R.id.iv_collect);
        assertEquals(R.drawable.ic_collected, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // Deleting row 0 shrinks both the adapter and the cached last playlist from three to two.
        row(queue, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, queue.getPresenter().getAdapter().getCount());
        assertEquals(2, SPPlaylistHelper.getCachedLastPlaylist().size());

        // A row tap uploads the shortened list and plays from that row. The device ends with two
        // entries at index 1, which is 'So What', formerly the third track, and the screen
        // finishes.
        row(queue, 1).performClick();
        Wait.until(() -> queue.isFinishing() && s5.getPlaylistSize() == 2 && s5.getIndex() == 1
                && "PLAYING".equals(s5.getTransportState()));
        assertEquals("So What", s5.getCurrentTitle());
    }

    @Test
    public void theOlderQueueMarksTheRowReuploadsWithoutADeletedRowAndPlaysATappedOne() {
        S5Device s5 = s5();
        // Starts at index 2, so the last row is the orange one.
        play(kindOfBlue(), 2);
        PlayListActivity queue = open(PlayListActivity.class, null, 3);
        assertEquals(ORANGE, title(queue, 2).getCurrentTextColor());

        // deleting a row above the playing one keeps the same track playing
        row(queue, 0).findViewById(R.id.iv_delete).performClick();
        // This older screen uploads the list again as soon as a row is deleted, then finishes.
        // With row 0 gone, the playing track moves from index 2 to index 1.
        Wait.until(() -> queue.isFinishing() && s5.getPlaylistSize() == 2 && s5.getIndex() == 1
                && "PLAYING".equals(s5.getTransportState()));
        assertEquals("So What", s5.getCurrentTitle());

        // A new screen is opened because the last one finished, and it now lists two rows.
        PlayListActivity again = open(PlayListActivity.class, null, 2);
        // Row 0 of the remaining two is 'Freddie Freeloader'.
        row(again, 0).performClick();
        Wait.until(() -> again.isFinishing() && s5.getIndex() == 0 && "PLAYING".equals(s5.getTransportState()));
        assertEquals("Freddie Freeloader", s5.getCurrentTitle());
    }

    private static String text(MainPlayActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(MainPlayActivity screen) {
        // Returns the resource id the play/pause drawable was created from; this is how the tests
        // tell play_dark from pause_dark.
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_play_or_pause)).getDrawable()).getCreatedFromResId();
    }

    /** A finger dragging the bar to progress and lifting. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand to
        // reproduce the lift the screen reacts to.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void theBottomBarOpensItOnWhatTheS5PlaysAndItsClock() {
        s5();
        play(kindOfBlue(), 0);
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        // Clicking the whole bottom player fragment's view, rather than the menu image, opens the
        // now-playing screen.
        main.getSupportFragmentManager().findFragmentById(R.id.bottom_player).getView().performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MainPlayActivity screen = Robolectric.buildActivity(MainPlayActivity.class, intent).setup().get();
        SeekBar bar = screen.findViewById(R.id.sb_play);

        // Waits for the title and for at least two seconds of progress, so the clock check below
        // compares against a running position.
        Wait.until(() -> "Blue in Green".equals(text(screen, R.id.tv_song_name)) && bar.getProgress() >= 2);
        assertEquals("Miles Davis", text(screen, R.id.tv_album_name));
        assertEquals("24/96.0 KHZ", text(screen, R.id.tv_bits_rate));
        // The end time uses one hour digit, unlike the queue's 00:09:49. 0:05:37 is 5×60+37 = 337
        // seconds, which matches the bar maximum.
        assertEquals("0:05:37", text(screen, R.id.tv_end_time));
        assertEquals(337, bar.getMax());
        // The expected text is built from the bar's own progress, which keeps the check in step
        // while the clock ticks. This holds only while progress is under a minute.
        assertEquals(String.format("0:00:%02d", bar.getProgress()), text(screen, R.id.tv_current_time));
        // the S5 volume, read when the screen opens
        Wait.until(() -> ((SeekBar) screen.findViewById(R.id.sb_voice)).getProgress() == 30);
        // The MP3/FLAC switch stays hidden here; the last test shows it appearing for a
        // KukeDeviceItem source.
        assertEquals(View.GONE, screen.findViewById(R.id.rg_url_type).getVisibility());
    }

    @Test
    public void itsButtonsAndBarsReachTheS5() {
        S5Device s5 = s5();
        List<ContentItem> tracks = kindOfBlue();
        play(tracks, 1);
        // the position poller stopped, as when nothing showed the S5: the screen starts it again
        DLNAManager.getInstance().stopLocalTimer();
        MainPlayActivity screen = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        // Building the screen alone restarts the poller that stopLocalTimer halted.
        assertTrue(DLNAManager.getInstance().getMediaControlService().timerIsRunning());
        // 300 seconds is 0:05:00, so matching the prefix 0:05:0 allows a few seconds to pass
        // before the text is read.
        drag(screen.findViewById(R.id.sb_play), 300);
        Wait.until(() -> s5.getPositionSeconds() >= 300 && text(screen, R.id.tv_current_time).startsWith("0:05:0"));

        // each tap after the button shows what the S5 reports
        screen.findViewById(R.id.iv_play_or_pause).performClick();
        Wait.until(() -> "PAUSED_PLAYBACK".equals(s5.getTransportState()) && icon(screen) == R.drawable.play_dark);
        screen.findViewById(R.id.iv_play_or_pause).performClick();
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && icon(screen) == R.drawable.pause_dark);

        // Next and previous move the device index from 1 to 2 and back to 1, and the shown title
        // follows each move.
        screen.findViewById(R.id.iv_next_song).performClick();
        Wait.until(() -> s5.getIndex() == 2 && "So What".equals(text(screen, R.id.tv_song_name)));
        screen.findViewById(R.id.iv_before_song).performClick();
        Wait.until(() -> s5.getIndex() == 1 && "Freddie Freeloader".equals(text(screen, R.id.tv_song_name)));

        // From 40, quieter lands on 0 and louder on 100, so each button goes straight to an end
        // rather than stepping.
        drag(screen.findViewById(R.id.sb_voice), 40);
        Wait.until(() -> s5.getVolume() == 40);
        screen.findViewById(R.id.iv_quieter).performClick();
        Wait.until(() -> s5.getVolume() == 0);
        screen.findViewById(R.id.iv_louder).performClick();
        Wait.until(() -> s5.getVolume() == 100);

        // the mode button does nothing while the device plays the uploaded playlist
        screen.findViewById(R.id.iv_modal).performClick();
        Wait.until(() -> s5.getIndex() == 1 && "PLAYING".equals(s5.getTransportState()));
        // Three entries at index 1 show that the uploaded list was left as it was.
        assertEquals(3, s5.getPlaylistSize());

        // The list button opens the newer queue screen, SPPlaylistCurrentActivity.
        screen.findViewById(R.id.iv_play_list).performClick();
        assertEquals(SPPlaylistCurrentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMp3FlacSwitchShowsForAKukeSourceOnly() {
        s5();
        // Setting a KukeDeviceItem as the server is enough for the switch to show, with MP3
        // checked.
        DLNAManager.getInstance().setCurrentServerDevice(new KukeDeviceItem());
        MainPlayActivity kuke = Robolectric.buildActivity(MainPlayActivity.class).setup().get();
        RadioGroup types = kuke.findViewById(R.id.rg_url_type);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(R.id.rb_url_mp3, types.getCheckedRadioButtonId());
    }
}
