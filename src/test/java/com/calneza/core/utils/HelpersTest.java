/*
 * Robolectric tests for shared helpers: AppManager's activity stack, MD5Util's hex digest,
 * resource strings from the dlna module, and StringUtils.join.
 */
package com.calneza.core.utils;

import android.app.Activity;
import android.app.Application;

import com.calneza.dlna.R;
import com.calneza.kuke.utils.MD5Util;
import com.talleza.gaf.common.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Two Activity classes let finishTo pick its target by class, while a second Details sits
     * below the target.
     */
    public static class Home extends Activity {
    }

    public static class Details extends Activity {
    }

    @Test
    public void finishToKeepsTheTargetAndFinishesWhatIsAbove() {
        // Added in order bottom, home, first, second. bottom is a Details below Home, so it shows
        // that finishTo stops at Home and leaves the activities under it alone.
        Activity bottom = Robolectric.buildActivity(Details.class).create().get();
        Activity home = Robolectric.buildActivity(Home.class).create().get();
        Activity first = Robolectric.buildActivity(Details.class).create().get();
        Activity second = Robolectric.buildActivity(Details.class).create().get();
        AppManager manager = AppManager.getInstance();
        for (Activity a : new Activity[]{bottom, home, first, second}) {
            manager.addActivity(a);
        }

        manager.finishTo(Home.class);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());
        assertFalse(bottom.isFinishing());
        // finishAllActivity then finishes the activities that finishTo kept.
        manager.finishAllActivity();
        assertTrue(home.isFinishing() && bottom.isFinishing());
    }

    @Test
    public void md5OfAKnownString() {
        // Checks that the digest comes back as 32 upper-case hex characters.
        assertEquals("5D41402ABC4B2A76B9719D911017C592", MD5Util.encryptMD5ToString("hello"));
    }

    @Test
    public void pinnedDlnaIdsResolve() {
        Application app = RuntimeEnvironment.getApplication();
        // The ids from com.calneza.dlna.R must resolve to these texts inside the test application.
        assertEquals("HiFi Player", app.getString(R.string.app_name));
        assertEquals("My favourite music", app.getString(R.string.song_list_my_like_best));
    }

    @Test
    public void joinDropsTheWholeSeparator() {
        // The separator goes only between items, and an empty separator just joins them together.
        assertEquals("a, b", StringUtils.join(", ", Arrays.asList("a", "b")));
        assertEquals("ab", StringUtils.join("", Arrays.asList("a", "b")));
    }
}
