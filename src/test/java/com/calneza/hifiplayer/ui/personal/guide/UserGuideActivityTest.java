package com.calneza.hifiplayer.ui.personal.guide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.calneza.core.utils.AppManager;
import com.calneza.hifiplayer.R;
import com.calneza.hifiplayer.utils.GlideUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    public void opensWithItsToolbarTitleAndPresenter() {
        ActivityController<UserGuideActivity> controller = Robolectric.buildActivity(UserGuideActivity.class).setup();
        UserGuideActivity activity = controller.get();

        // The presenter from @RequiresPresenter, bound to the screen.
        assertSame(activity, activity.getPresenter().getView());
        // onSetToolbar ran from setContentView: the toolbar is the action bar, with home-up, and
        // the title sits in tv_center_name instead of the action bar's own title.
        assertEquals("User guide", ((TextView) activity.findViewById(R.id.tv_center_name)).getText().toString());
        assertSame(activity.findViewById(R.id.toolbar), activity.findViewById(R.id.tv_center_name).getParent());
        ActionBar bar = activity.getSupportActionBar();
        assertNotNull(bar);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

        // Home-up closes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appManagerFollowsTheBeamActivities() {
        AppManager manager = AppManager.getInstance();
        manager.finishAllActivity();
        UserGuideActivity first = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(other);
        ActivityController<UserGuideActivity> second = Robolectric.buildActivity(UserGuideActivity.class).setup();

        // A destroyed Beam activity leaves the stack, so the first guide is again the topmost one.
        second.pause().stop().destroy();
        manager.finishTo(UserGuideActivity.class);
        assertTrue(other.isFinishing());
        assertFalse(first.isFinishing());
        // A created Beam activity is on the stack.
        manager.finishAllActivity();
        assertTrue(first.isFinishing());
    }

    @Test
    public void glideHandsOutTheAppsRequestsWithThePlaceholder() {
        UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        ImageView image = new ImageView(activity);

        // HiFiGlide casts Glide's request manager to GlideRequests: that needs the generated module.
        Target<Drawable> target = GlideUtil.loadImage(activity, null, image);

        assertNotNull(target);
        assertNotNull(image.getDrawable());
        assertFalse(activity.isFinishing());
    }
}
