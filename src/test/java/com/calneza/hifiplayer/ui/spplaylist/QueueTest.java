package com.calneza.hifiplayer.ui.spplaylist;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;
import com.calneza.hifiplayer.ui.play.PlayListActivity;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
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
 * The queue (SPPlaylistCurrentActivity, and its older twin PlayListActivity): the last list played
 * at the S5, its playing row, and what a tap, the heart and delete do.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    private static final int ORANGE = Color.parseColor("#FF9500");

    private static TextView title(BeamListActivity<?, ?> queue, int position) {
        return row(queue, position).findViewById(R.id.tv_song_name);
    }

    private static <T extends BeamListActivity<?, ?>> T open(Class<T> screen, Intent intent, int rows) {
        T queue = Robolectric.buildActivity(screen, intent).setup().get();
        Wait.until(() -> queue.getPresenter().getAdapter().getCount() == rows);
        return queue;
    }

    @Test
    public void theBottomBarOpensTheLastListWithThePlayingRowMarked() {
        s5();
        play(kindOfBlue(), 1);
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        main.findViewById(R.id.bottom_menu_img).performClick();
        SPPlaylistCurrentActivity queue = open(SPPlaylistCurrentActivity.class, shadowOf(main).getNextStartedActivity(), 3);

        assertEquals("Blue in Green", title(queue, 0).getText().toString());
        assertEquals("Freddie Freeloader", title(queue, 1).getText().toString());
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
        DLNAManager.getInstance().seekProgress("00:05:36");
        // the S5 reaches the end of the first track and plays the second; the bottom bar shows it
        TextView playing = main.findViewById(R.id.bottom_song_text);
        Wait.until(() -> s5.getIndex() == 1 && "Freddie Freeloader".equals(playing.getText().toString()));

        main.findViewById(R.id.bottom_menu_img).performClick();
        SPPlaylistCurrentActivity queue = open(SPPlaylistCurrentActivity.class, shadowOf(main).getNextStartedActivity(), 3);
        assertEquals(Color.WHITE, title(queue, 0).getCurrentTextColor());
        assertEquals(ORANGE, title(queue, 1).getCurrentTextColor());
    }

    @Test
    public void theHeartCollectsDeleteRemovesAndATapPlaysFromThatRow() {
        S5Device s5 = s5();
        play(kindOfBlue(), 0);
        SPPlaylistCurrentActivity queue = open(SPPlaylistCurrentActivity.class, null, 3);

        row(queue, 2).findViewById(R.id.iv_collect).performClick();
        List<S5PlaylistItem> collected = SPPlaylistHelper.getCachedCollectedPlaylist();
        assertEquals(1, collected.size());
        assertEquals("So What", collected.get(0).getTitle());
        ImageView heart = row(queue, 2).findViewById(R.id.iv_collect);
        assertEquals(R.drawable.ic_collected, shadowOf(heart.getDrawable()).getCreatedFromResId());

        row(queue, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, queue.getPresenter().getAdapter().getCount());
        assertEquals(2, SPPlaylistHelper.getCachedLastPlaylist().size());

        row(queue, 1).performClick();
        Wait.until(() -> queue.isFinishing());
        assertEquals(2, s5.getPlaylistSize());
        assertEquals(1, s5.getIndex());
        assertEquals("So What", s5.getCurrentTitle());
    }

    @Test
    public void theOlderQueueMarksTheRowReuploadsWithoutADeletedRowAndPlaysATappedOne() {
        S5Device s5 = s5();
        play(kindOfBlue(), 2);
        PlayListActivity queue = open(PlayListActivity.class, null, 3);
        assertEquals(ORANGE, title(queue, 2).getCurrentTextColor());

        // deleting a row above the playing one keeps the same track playing
        row(queue, 0).findViewById(R.id.iv_delete).performClick();
        Wait.until(() -> queue.isFinishing() && s5.getPlaylistSize() == 2);
        assertEquals(1, s5.getIndex());
        assertEquals("So What", s5.getCurrentTitle());

        PlayListActivity again = open(PlayListActivity.class, null, 2);
        row(again, 0).performClick();
        Wait.until(() -> again.isFinishing() && s5.getIndex() == 0 && "PLAYING".equals(s5.getTransportState()));
        assertEquals("Freddie Freeloader", s5.getCurrentTitle());
    }
}
