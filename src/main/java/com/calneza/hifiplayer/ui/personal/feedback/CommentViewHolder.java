/*
 * Binds one feedback Comment to a list row: the caller picks the row layout, and the holder fills
 * a content text view and a timestamp text view from the comment.
 */
package com.calneza.hifiplayer.ui.personal.feedback;

import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.feedback.Comment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.calneza.hifiplayer.R;

import java.text.SimpleDateFormat;

public class CommentViewHolder extends BaseViewHolder<Comment> {

    TextView content = itemView.findViewById(R.id.avoscloud_feedback_content);
    TextView timestamp = itemView.findViewById(R.id.avoscloud_feedback_timestamp);

    public CommentViewHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void setData(Comment data) {
        content.setText(data.getContent());

        // HH gives a 24-hour clock, and the time is shown to the minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timestamp.setText(format.format(data.getCreatedAt()));
    }
}
