/*
 * Tests the list behaviour shared by list screens through the Format screen, hosted as a fragment
 * in a bare activity. The test feeds data straight into the presenter's refresh and more
 * subscribers, so no request is made. After each step it lays the window out at a fixed size, so
 * the RecyclerView binds rows and footers. It then checks the adapter's data, the page counter,
 * the spinner, and the empty, progress and footer views.
 */
package com.calneza.hifiplayer.ui.databank.format;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calneza.hifiplayer.R;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.SourceScreens.texts;

/** The list rules that every list screen rests on, through the Format list screen. */
@RunWith(RobolectricTestRunner.class)
public class FormatListTest {

    /**
     * Only a window to add the fragment to; it adds no behaviour of its own.
     */
    public static class Host extends AppCompatActivity {
    }

    /** Paging as the paged screens configure it. */
    @RequiresPresenter(FormatPresenter.class)
    public static class Paged extends FormatFragment {
        @Override
        public ListConfig getConfig() {
            // Turns on the loading footer and the no-more footer, using the layouts whose texts
            // the paging test expects.
            return super.getConfig().setLoadmoreAble(true).setLoadMoreRes(R.layout.view_more)
                    .setNoMoreAble(true).setNoMoreRes(R.layout.view_nomore);
        }
    }

    private AppCompatActivity mActivity;
    private FormatFragment mFragment;

    private void open(FormatFragment fragment) {
        mActivity = Robolectric.buildActivity(Host.class).setup().get();
        mFragment = fragment;
        // commitNow attaches the fragment and builds its view before the first layout.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        layout();
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = mActivity.getWindow().getDecorView();
        // A fixed 480 by 1600 exact size gives the RecyclerView room to lay out and bind every row
        // these tests use.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FormatPresenter presenter() {
        return mFragment.getPresenter();
    }

    private EasyRecyclerView list() {
        return mFragment.getListView();
    }

    @Test
    public void refreshReplacesTheDataAndShowsTheEmptyView() {
        open(new FormatFragment());
        // No page counts until the first refresh delivers data.
        assertEquals(0, presenter().getCurPage());

        List<String> formats = new ArrayList<>(Arrays.asList("FLAC", "WAV", "DSD"));
        presenter().getRefreshSubscriber().onNext(formats);
        // The caller's list is cleared after delivery, yet the adapter still holds three items, so
        // it keeps its own copy.
        formats.clear();
        layout();
        assertEquals(Arrays.asList("FLAC", "WAV", "DSD"), presenter().getAdapter().getAllData());
        assertEquals(3, list().getRecyclerView().getChildCount());
        // A refresh sets the page counter to 1.
        assertEquals(1, presenter().getCurPage());

        // A pull shows the spinner over the rows; onNext alone replaces the rows and ends it.
        presenter().getRefreshSubscriber().onStart();
        assertTrue(list().isRefreshing());
        presenter().getRefreshSubscriber().onNext(Collections.singletonList("MP3"));
        layout();
        // No onCompleted is sent, so the refreshing state must end on onNext alone.
        assertFalse(list().isRefreshing());
        assertEquals(Collections.singletonList("MP3"), presenter().getAdapter().getAllData());
        assertEquals(1, list().getRecyclerView().getChildCount());

        // A failed refresh stops the spinner and keeps the rows.
        presenter().getRefreshSubscriber().onStart();
        presenter().getRefreshSubscriber().onError(new Throwable("offline"));
        assertFalse(list().isRefreshing());
        // The row from the last successful refresh stays after the error.
        assertEquals(1, presenter().getAdapter().getCount());

        // An empty result shows the empty view; loading into an empty list shows the progress view.
        presenter().getRefreshSubscriber().onNext(null);
        layout();
        assertEquals(0, presenter().getAdapter().getCount());
        assertEquals(Collections.singletonList("Nothing here yet"), texts(list()));
        presenter().getRefreshSubscriber().onStart();
        assertEquals(View.VISIBLE, list().getProgressView().getVisibility());
        // While loading into an empty list, the progress view shows and the empty view hides;
        // onCompleted reverses them.
        assertEquals(View.GONE, list().getEmptyView().getVisibility());
        presenter().getRefreshSubscriber().onCompleted();
        assertEquals(View.GONE, list().getProgressView().getVisibility());
        assertEquals(View.VISIBLE, list().getEmptyView().getVisibility());
    }

    @Test
    public void moreSubscriberAppendsPagesAndAnEmptyPageEndsPaging() {
        open(new Paged());

        presenter().getRefreshSubscriber().onNext(Arrays.asList("FLAC", "WAV"));
        layout();
        // After a refresh with paging on, the loading footer shows below the rows.
        assertEquals(Collections.singletonList("Loading…"), texts(list().getRecyclerView()));

        presenter().getMoreSubscriber().onNext(Arrays.asList("DSD", "MP3"));
        presenter().getMoreSubscriber().onCompleted();
        layout();
        assertEquals(Arrays.asList("FLAC", "WAV", "DSD", "MP3"), presenter().getAdapter().getAllData());
        // Each non-empty page adds one: the refresh gave 1 and this page makes 2.
        assertEquals(2, presenter().getCurPage());
        assertEquals(Collections.singletonList("Loading…"), texts(list().getRecyclerView()));

        // An empty page adds nothing, counts no page and puts the no-more footer in place.
        presenter().getMoreSubscriber().onNext(new ArrayList<String>());
        layout();
        assertEquals(4, presenter().getAdapter().getCount());
        // The empty page leaves the count at 4 and the page at 2.
        assertEquals(2, presenter().getCurPage());
        assertEquals(Collections.singletonList("No more"), texts(list().getRecyclerView()));

        // A refresh starts paging again from page 1.
        presenter().getRefreshSubscriber().onNext(Arrays.asList("AAC"));
        layout();
        // The refresh resets the page to 1 and shows the loading footer again in place of no-more.
        assertEquals(1, presenter().getCurPage());
        assertEquals(Collections.singletonList("Loading…"), texts(list().getRecyclerView()));
    }
}
