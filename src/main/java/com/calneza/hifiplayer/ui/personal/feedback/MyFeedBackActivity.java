/*
 * Shows a feedback conversation as a pull-to-refresh list, with a feedback box, a contact box and
 * a submit button. A click on the button passes both texts to the presenter. The presenter syncs
 * the thread and pushes the comment list back, and the activity then scrolls to the last item.
 * User comments and developer replies use different row layouts, chosen through view types 0 and 1
 * that getViewType derives from each comment's type.
 */
package com.calneza.hifiplayer.ui.personal.feedback;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.feedback.Comment;
import com.jude.beam.bijection.RequiresPresenter;
import com.jude.beam.expansion.list.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.core.base.BaseListActivity;
import com.calneza.hifiplayer.R;

@RequiresPresenter(MyFeedBackPresent.class)
public class MyFeedBackActivity extends BaseListActivity<MyFeedBackPresent, Comment> implements View.OnClickListener {

    private EditText etFeedback, etContact;
    private TextView btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Item animations are off, and each sync hands the adapter the whole comment list.
        getListView().setItemAnimator(null);
        btn_commit = $(R.id.btn_commit);
        // This must run after btn_commit is looked up, or setListener would use a null field.
        setListener();
        etFeedback = $(R.id.et_feedback);
        etFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the feedback box jumps to the newest comment.
                    smoothScrollToBottom();
                }
            }
        });

        etContact = $(R.id.et_contact);
    }

    public void showContact(String contact) {
        etContact.setText(contact);
    }

    public void smoothScrollToBottom() {
        // The scroll is posted to the list view so the count is read after pending adapter
        // updates. With zero items nothing scrolls, and with 5 items it scrolls to position 4.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                int count = getPresenter().getAdapter().getCount();
                if (count > 0) {
                    getListView().getRecyclerView().smoothScrollToPosition(count - 1);
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_feedback;
    }

    public void setListener() {
        btn_commit.setOnClickListener(this);
    }

    /**
     * The presenter calls this to detach the button during a commit, and setListener reattaches
     * it.
     */
    public void clearListener() {
        btn_commit.setOnClickListener(null);
    }

    public void clearContentInput() {
        etFeedback.setText("");
    }

    @Override
    public ListConfig getConfig() {
        // Enables pull-to-refresh, whose gesture calls the presenter's onRefresh and so a thread
        // sync.
        return super.getConfig().setRefreshAble(true);
    }

    @Override
    public BaseViewHolder<Comment> getViewHolder(ViewGroup parent, int viewType) {
        // Type 0 means a user comment, and any other type means a developer reply.
        int res = viewType == 0 ? R.layout.item_feedback_user : R.layout.item_feedback_dev;
        return new CommentViewHolder(parent, res);
    }

    @Override
    public int getViewType(int position) {
        Comment comment = getPresenter().getAdapter().getItem(position);
        return comment.getCommentType() == Comment.CommentType.USER ? 0 : 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            String content = etFeedback.getText().toString();
            String contact = etContact.getText().toString();
            getPresenter().commitFeedback(content, contact);
        }
    }

    @Override
    public void onSetToolbar(Toolbar toolbar) {
        super.onSetToolbar(toolbar);
        TextView tvTitle = $(R.id.tv_center_name);
        if (tvTitle != null) {
            tvTitle.setText(R.string.feedback);
        }
    }
}
