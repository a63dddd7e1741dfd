/*
 * Exercises the feedback screen against a feedback service reached over HTTP at SERVICE: sending a
 * comment, a developer reply fetched by a pull to refresh, and the contact and thread shown again
 * when the screen reopens. send types and taps send, waits until the adapter's first item is
 * replaced by the synced one, and reads the thread back from the service by contact. threadOf and
 * post talk to the service directly through HttpURLConnection and Gson. Each test builds its
 * contact with System.nanoTime, so threadOf can find this run's thread among all the threads the
 * service holds.
 */
package com.calneza.hifiplayer.ui.personal.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.feedback.Comment;
import com.calneza.hifiplayer.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubs.Wait;

/** The feedback screen against the LeanCloud service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedBackActivityTest {

    /**
     * Base URL for the service; paths such as "feedback" are appended to it directly.
     */
    private static final String SERVICE = "https://leancloud.example:8082/1.1/";

    @Test
    public void sentFeedbackReachesTheServiceAndTheReplyShowsAfterAPull() throws Exception {
        MyFeedBackActivity activity = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        String contact = "send" + System.nanoTime() + "@example.com";
        Map<String, Object> thread = send(activity, contact, "播放时没有声音");

        List<Map<String, Object>> comments = comments(thread);
        assertEquals(1, comments.size());
        assertEquals("user", comments.get(0).get("type"));
        assertEquals("播放时没有声音", comments.get(0).get("content"));

        // Posting a comment of type "dev" to the thread's threads path adds a developer reply,
        // which the screen sees only after a pull.
        post("feedback/" + thread.get("objectId") + "/threads", "{\"type\":\"dev\",\"content\":\"请检查音量设置\"}");
        pull(activity);
        // Two items are expected: the user's comment, then the reply.
        Wait.until(() -> activity.getPresenter().getAdapter().getCount() == 2);
        Comment reply = activity.getPresenter().getAdapter().getItem(1);
        assertEquals(Comment.CommentType.DEV, reply.getCommentType());
        View row = row(activity, 1);
        assertEquals("请检查音量设置", ((TextView) row.findViewById(R.id.avoscloud_feedback_content)).getText().toString());
        // The timestamp is checked only for its shape, yyyy-MM-dd HH:mm, for example 2000-01-01
        // 09:05.
        assertTrue(((TextView) row.findViewById(R.id.avoscloud_feedback_timestamp)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void reopeningShowsTheContactAndListsTheThread() throws Exception {
        ActivityController<MyFeedBackActivity> first = Robolectric.buildActivity(MyFeedBackActivity.class).setup();
        String contact = "reopen" + System.nanoTime() + "@example.com";
        send(first.get(), contact, "能否支持歌词");
        // The first screen is destroyed before the second opens, so the second loads the contact
        // and thread on its own.
        first.pause().stop().destroy();

        MyFeedBackActivity activity = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        assertEquals(contact, ((EditText) activity.findViewById(R.id.et_contact)).getText().toString());
        // The thread is listed asynchronously after the screen opens.
        Wait.until(() -> activity.getPresenter().getAdapter().getCount() == 1);
        assertEquals("能否支持歌词", activity.getPresenter().getAdapter().getItem(0).getContent());
        assertEquals(Comment.CommentType.USER, activity.getPresenter().getAdapter().getItem(0).getCommentType());
    }

    /** Types the contact and the text, taps send, and waits until the service holds the comment. */
    private static Map<String, Object> send(MyFeedBackActivity activity, String contact, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.et_contact)).setText(contact);
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(text);
        activity.findViewById(R.id.btn_commit).performClick();
        // The feedback field is emptied as soon as the comment is sent.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_feedback)).getText().toString());
        // Shown at once, then replaced by the thread as the sync fetched it.
        Comment local = activity.getPresenter().getAdapter().getItem(0);
        // The comparison is by identity: item 0 starts as the comment made on the device, and the
        // wait ends once a different object sits there after the sync.
        Wait.until(() -> activity.getPresenter().getAdapter().getItem(0) != local);
        Map<String, Object> thread = threadOf(contact);
        assertTrue(thread != null && !comments(thread).isEmpty());
        return thread;
    }

    /** What a user's pull on the list ends in: the swipe layout's refresh listener. */
    private static void pull(MyFeedBackActivity activity) throws Exception {
        // The SwipeRefreshLayout is found inside the list view by a depth-first search.
        SwipeRefreshLayout swipe = find(activity.getListView(), SwipeRefreshLayout.class);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // private mListener is read by reflection and onRefresh is called directly, as a finished
        // swipe would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static View row(MyFeedBackActivity activity, int position) {
        RecyclerView recycler = activity.getListView().getRecyclerView();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        // Measuring and laying out the full 1080x1920 area binds the row at this position.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the call
        // would then throw here.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T> T find(View view, Class<T> type) {
        // Checks the view itself first, then its children depth-first, and returns the first
        // match, or null if none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(Map<String, Object> thread) {
        // Gson parses the JSON array into a List of Maps, so the unchecked cast matches the parsed
        // shape.
        return (List<Map<String, Object>>) thread.get("comments");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> threadOf(String contact) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE + "feedback").openConnection();
            try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The "\\A" delimiter makes Scanner return the whole body as one token. The
                // answer's "results" array is then searched for the first thread whose contact
                // matches, and null is returned if none does.
                Map<String, Object> answer = new Gson().fromJson(s.useDelimiter("\\A").next(), Map.class);
                for (Map<String, Object> thread : (List<Map<String, Object>>) answer.get("results")) {
                    if (contact.equals(thread.get("contact"))) {
                        return thread;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Wrapping any network or parse failure as an AssertionError fails the test without
            // threadOf declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode completes the request, and any status other than 200 fails the test.
        assertEquals(200, connection.getResponseCode());
    }
}
