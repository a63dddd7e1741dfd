package com.calneza.hifiplayer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.dlna.DLNAConstants;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;
import com.jude.beam.expansion.list.BeamListActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.S5Device;
import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the player screens' tests: the S5 found as the app finds it, its tracks, playing them as a
 * track tap does, and a list screen's rows and dialogs as a finger reaches them.
 */
public final class PlayerScreens {

    private PlayerScreens() {
    }

    /** Waits until the application has made the S5 its current server and renderer. */
    public static S5Device s5() {
        DLNAManager dlna = DLNAManager.getInstance();
        Wait.until(() -> dlna.getCurrentServerDevice() != null && dlna.getCurrentRendererDevice() != null
                && dlna.getMediaControlService() != null);
        return S5Device.start();
    }

    /** The row view of a list screen at position, once the window is laid out on a phone's screen. */
    public static View row(BeamListActivity<?, ?> activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.getListView().getRecyclerView();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the window's root view out on a phone's screen. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The titles (song or playlist name) of all rows of the screen's list, laid out. */
    public static List<String> rows(Activity activity) {
        return rows((EasyRecyclerView) activity.findViewById(R.id.recycler));
    }

    public static List<String> rows(EasyRecyclerView list) {
        RecyclerView recycler = list.getRecyclerView();
        shadowOf(Looper.getMainLooper()).idle();
        layout(list.getRootView());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.tv_song_name);
            rows.add(((TextView) (title != null ? title : row.findViewById(R.id.tv_playlist_title))).getText().toString());
        }
        return rows;
    }

    /** Waits for the list to show these titles. */
    public static void assertRows(String expected, Activity activity) {
        assertRows(expected, (EasyRecyclerView) activity.findViewById(R.id.recycler));
    }

    public static void assertRows(String expected, EasyRecyclerView list) {
        try {
            Wait.until(() -> expected.equals(rows(list).toString()));
        } catch (AssertionError e) {
            assertEquals(expected, rows(list).toString());
        }
    }

    /** The activity that "from" started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps item `which` of the list dialog shown last. */
    public static void chooseInDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tracks of "Kind of Blue", by title: Blue in Green, Freddie Freeloader, So What. */
    public static List<ContentItem> kindOfBlue() {
        for (ContentItem album : browse(DLNAConstants.getAlbumRootId(DLNAManager.getInstance().getCurrentServerDevice()))) {
            if ("Kind of Blue".equals(album.getContainer().getTitle())) {
                return browse(album.getContainer().getId());
            }
        }
        throw new AssertionError("no album Kind of Blue");
    }

    /** Plays the tracks from index at the S5 and keeps the list as the last one, as a track tap does. */
    public static void play(List<ContentItem> tracks, int index) {
        S5Device s5 = S5Device.start();
        UploadHelper.uploadDLNAPlayList(tracks, index, new UploadHelper.OnUploadListener() {
            @Override
            public void onUploadSuccess(List<S5PlaylistItem> playlist) {
                SPPlaylistHelper.cachePlaylist(playlist);
            }

            @Override
            public void onUploadFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        Wait.until(() -> "PLAYING".equals(s5.getTransportState()) && s5.getIndex() == index
                && s5.getPlaylistSize() == tracks.size() && DLNAManager.getInstance().isPlaying());
    }

    /** The children of the S5 library's container id. */
    public static List<ContentItem> browse(String id) {
        final List<List<ContentItem>> result = new ArrayList<>();
        DLNAManager.getInstance().browseChildren(id, 0, null, new DLNAManager.OnChildrenBrowseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccessful(List<ContentItem> contentItems) {
                result.add(contentItems);
            }

            @Override
            public void onFailure(String errorMsg) {
                throw new AssertionError(errorMsg);
            }

            @Override
            public void onComplete() {
            }
        });
        Wait.until(() -> !result.isEmpty());
        return result.get(0);
    }
}
