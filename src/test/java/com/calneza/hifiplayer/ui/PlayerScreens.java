package com.calneza.hifiplayer.ui;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.calneza.dlna.DLNAConstants;
import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.ContentItem;
import com.calneza.hifiplayer.entity.S5PlaylistItem;
import com.calneza.hifiplayer.utils.SPPlaylistHelper;
import com.calneza.hifiplayer.utils.UploadHelper;
import com.jude.beam.expansion.list.BeamListActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.S5Device;
import stubs.Wait;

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

    /**
     * Stops the position poller after a test and lets its last answer arrive, so that it reaches
     * no later test's application.
     */
    public static void stopPolling() throws InterruptedException {
        DLNAManager.getInstance().stopLocalTimer();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of a list screen at position, once the window is laid out on a phone's screen. */
    public static View row(BeamListActivity<?, ?> activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.getListView().getRecyclerView();
        return list.findViewHolderForAdapterPosition(position).itemView;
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

    private static List<ContentItem> browse(String id) {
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
