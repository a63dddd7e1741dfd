/*
 * Tests the main screen with Robolectric once DLNA has both a server and a renderer chosen. Each
 * test builds a fresh activity in openTheMainScreen, and pick switches the server the way MyPlayer
 * does, so the tabs, the title and the pager's pages can be checked after each switch. The other
 * tests cover the title tap, the home button and the back key. The private helpers read state back
 * out of the activity's views and its fragment manager.
 */
package com.calneza.hifiplayer.ui.databank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.ui.adapter.DataBankViewPagerAdapter;
import com.calneza.hifiplayer.ui.personal.player.MyPlayerActivity;
import com.calneza.kuke.entity.KukeDeviceItem;
import com.calneza.kuke.ui.catalogue.CatalogueListFragment;
import com.calneza.smb.entity.SMBDeviceItem;
import com.calneza.smb.ui.SMBFileListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen with the S5 found by the app, then other sources picked as MyPlayer does. */
@RunWith(RobolectricTestRunner.class)
public class DataBankActivityTest {

    /**
     * Rebuilt before every test, so no test sees the drawer, toast or pages that another test
     * left.
     */
    private DataBankActivity activity;

    @Before
    public void openTheMainScreen() {
        DLNAManager manager = DLNAManager.getInstance();
        // The screen reads the current server and renderer as it is created, so the activity is
        // built only after discovery has set both.
        Wait.until(() -> manager.getCurrentServerDevice() != null && manager.getCurrentRendererDevice() != null);
        activity = Robolectric.buildActivity(DataBankActivity.class).setup().get();
    }

    @Test
    public void theTabsFollowTheServerAndOldPagesDoNotComeBack() {
        pick(new KukeDeviceItem());
        assertEquals("Kuke", title());
        // The Kuke server offers five tabs; the labels are read in radio-group order by tabs().
        assertEquals(Arrays.asList("Albums", "Categories", "Labels", "Instruments", "Artists"), tabs());
        // Checked straight after the switch, so a Kuke page left in the pager would fail here or
        // raise the page count above the adapter's.
        assertPagesAreTheAdapters();
        assertTrue(adapter().getItem(0) instanceof CatalogueListFragment);

        pick(new SMBDeviceItem("Home NAS", "smb://127.0.0.1/"));
        assertEquals("Home NAS", title());
        assertEquals(Arrays.asList("Folders"), tabs());
        // With the single Folders tab the test expects the whole radio group to be hidden rather
        // than showing one button.
        assertEquals(View.GONE, activity.findViewById(R.id.radio_group).getVisibility());
        assertPagesAreTheAdapters();
        assertTrue(adapter().getItem(0) instanceof SMBFileListFragment);
    }

    @Test
    public void aTapOnTheTitleOpensMyPlayer() {
        activity.findViewById(R.id.tv_center_name).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeOpensTheDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.draw_layout);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Lets the posted work from the menu click run for a simulated second before the window is
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames; one drawing of the window runs the drawer's slide to its end.
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backOnceOnlyShowsTheHint() {
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** As MyPlayer saves a choice: the current server, then the event. */
    private void pick(DeviceItem server) {
        // The server is set before the event is posted, so a subscriber that reads the current
        // server on delivery sees the new one.
        DLNAManager.getInstance().setCurrentServerDevice(server);
        EventBus.getDefault().post(new ServerDeviceChangedEvent());
        // Runs whatever the event queued on the main looper, so the tabs and pages are rebuilt
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_center_name)).getText().toString();
    }

    private List<String> tabs() {
        RadioGroup group = activity.findViewById(R.id.radio_group);
        List<String> names = new ArrayList<>();
        // Labels are taken only from children 0, 2, 4 and so on, so each tab is expected at an
        // even index with one other child between it and the next. Five tabs are therefore read
        // from indices 0 to 8.
        for (int i = 0; i < group.getChildCount(); i += 2) {
            names.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private DataBankViewPagerAdapter adapter() {
        return (DataBankViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    /** Every page in the pager is one of the current adapter's fragments, in its place. */
    private void assertPagesAreTheAdapters() {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        DataBankViewPagerAdapter adapter = adapter();
        int pages = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment counts as a pager page only while its view is attached directly to the
            // pager; detached fragments still held by the manager are ignored.
            if (fragment.getView() != null && fragment.getView().getParent() == pager) {
                pages++;
                boolean found = false;
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Compared by identity, so an equal-looking fragment from an earlier adapter
                    // does not pass.
                    found |= adapter.getItem(i) == fragment;
                }
                assertTrue(fragment + " is not the current adapter's", found);
            }
        }
        // Together with the loop this proves a one-to-one match: with two adapter items, one stale
        // page plus both current ones would count 3 and fail.
        assertEquals(adapter.getCount(), pages);
    }
}
