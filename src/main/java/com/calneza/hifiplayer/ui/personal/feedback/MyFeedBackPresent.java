/*
 * Drives the feedback screen from a FeedbackAgent's default thread. The thread is synced on
 * creation, on pull-to-refresh and after each commit. One shared callback pushes the returned
 * comments and the stored contact into the activity. The agent and thread fields are set in
 * onCreateView and must exist before any refresh or commit.
 */
package com.calneza.hifiplayer.ui.personal.feedback;

import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;
import com.jude.beam.expansion.list.BeamListActivityPresenter;
import com.calneza.core.utils.ToastUtil;

import java.util.List;

public class MyFeedBackPresent extends BeamListActivityPresenter<MyFeedBackActivity, Comment> {

    private FeedbackAgent agent;
    private FeedbackThread thread;
    private FeedbackThread.SyncCallback callback = new FeedbackThread.SyncCallback() {
        @Override
        public void onCommentsSend(List<Comment> list, AVException e) {
            // Send and fetch results are handled the same way. On error a toast shows the message
            // and the refresh spinner stops; otherwise the contact field, the list and the scroll
            // position are updated.
            if (e != null) {
                ToastUtil.makeShowShort(e.getMessage());
                getView().getListView().setRefreshing(false);
            } else {
                getView().showContact(thread.getContact());
                getRefreshSubscriber().onNext(list);
                getView().smoothScrollToBottom();
            }
        }

        @Override
        public void onCommentsFetch(List<Comment> list, AVException e) {
            if (e != null) {
                ToastUtil.makeShowShort(e.getMessage());
                getView().getListView().setRefreshing(false);
            } else {
                getView().showContact(thread.getContact());
                getRefreshSubscriber().onNext(list);
                getView().smoothScrollToBottom();
            }
        }
    };

    @Override
    protected void onCreateView(@NonNull MyFeedBackActivity view) {
        super.onCreateView(view);
        // The activity serves as the agent's context, and the thread's saved contact is shown
        // before the first sync.
        agent = new FeedbackAgent(view);
        thread = agent.getDefaultThread();
        getView().showContact(thread.getContact());
        // This is the initial load, and it must follow the thread assignment because onRefresh
        // uses the thread.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        thread.sync(callback);
    }

    public void commitFeedback(String content, String contact) {
        getView().clearListener();
        getView().clearContentInput();
        // The contact is stored on the thread before the sync so that it goes out with the new
        // comment.
        thread.setContact(contact);
        thread.add(new Comment(content));
        // The new comment is shown from the local list at once, before the sync callback delivers
        // its list.
        getRefreshSubscriber().onNext(thread.getCommentsList());
        getView().smoothScrollToBottom();
        thread.sync(callback);
        getView().setListener();
    }

}
