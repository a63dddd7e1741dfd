package com.avos.avoscloud.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.LeanCloudService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud's FeedbackThread: the install's feedback thread on the LeanCloud service
 * stand-in. Its id and the contact are kept in SharedPreferences; sync() sends the contact and the
 * comments added since (creating the thread on the service with the first one), then fetches the
 * whole thread, the developer's replies included. Callbacks come on the main thread.
 */
public class FeedbackThread {

    public interface SyncCallback {
        void onCommentsSend(List<Comment> list, AVException e);

        void onCommentsFetch(List<Comment> list, AVException e);
    }

    private static final String PREFS = "avoscloud_feedback";

    private final SharedPreferences prefs;
    private final List<Comment> comments = new ArrayList<>();

    FeedbackThread(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getContact() {
        return prefs.getString("contact", "");
    }

    public void setContact(String contact) {
        prefs.edit().putString("contact", contact).apply();
    }

    public synchronized void add(Comment comment) {
        comments.add(comment);
    }

    public synchronized List<Comment> getCommentsList() {
        return new ArrayList<>(comments);
    }

    public void sync(final SyncCallback callback) {
        LeanCloudService.execute(new Runnable() {
            @Override
            public void run() {
                boolean sending = false;
                try {
                    List<Comment> pending = pending();
                    String id = prefs.getString("thread_id", null);
                    if (!pending.isEmpty()) {
                        sending = true;
                        Map<String, Object> thread = new HashMap<>();
                        thread.put("contact", getContact());
                        if (id == null) {
                            id = (String) LeanCloudService.request("POST", "feedback", thread).get("objectId");
                            prefs.edit().putString("thread_id", id).apply();
                        } else {
                            LeanCloudService.request("PUT", "feedback/" + id, thread);
                        }
                        for (Comment comment : pending) {
                            Map<String, Object> body = new HashMap<>();
                            body.put("type", "user");
                            body.put("content", comment.getContent());
                            LeanCloudService.request("POST", "feedback/" + id + "/threads", body);
                            synchronized (FeedbackThread.this) {
                                comment.pending = false;
                            }
                        }
                        deliver(callback, true, getCommentsList(), null);
                        sending = false;
                    }
                    if (id != null) {
                        List<Comment> fetched = new ArrayList<>();
                        for (Map<String, Object> row : LeanCloudService.results("GET", "feedback/" + id + "/threads", null)) {
                            fetched.add(new Comment((String) row.get("content"),
                                    "dev".equals(row.get("type")) ? Comment.CommentType.DEV : Comment.CommentType.USER,
                                    new Date(((Number) row.get("createdAt")).longValue())));
                        }
                        synchronized (FeedbackThread.this) {
                            // Comments added while this sync ran stay, to be sent by the next one.
                            fetched.addAll(pending());
                            comments.clear();
                            comments.addAll(fetched);
                        }
                    }
                    deliver(callback, false, getCommentsList(), null);
                } catch (AVException e) {
                    deliver(callback, sending, null, e);
                }
            }
        });
    }

    private synchronized List<Comment> pending() {
        List<Comment> pending = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.pending) {
                pending.add(comment);
            }
        }
        return pending;
    }

    private static void deliver(final SyncCallback callback, final boolean send, final List<Comment> list, final AVException e) {
        LeanCloudService.onMain(new Runnable() {
            @Override
            public void run() {
                if (send) {
                    callback.onCommentsSend(list, e);
                } else {
                    callback.onCommentsFetch(list, e);
                }
            }
        });
    }
}
