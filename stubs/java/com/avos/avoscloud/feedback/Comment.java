package com.avos.avoscloud.feedback;

import java.util.Date;

/**
 * Stand-in for LeanCloud's feedback Comment: one message of a feedback thread, the user's or the
 * developer's, with its time.
 */
public class Comment {

    public enum CommentType {
        USER, DEV
    }

    private final String content;
    private final CommentType type;
    private final Date createdAt;
    /** A user's comment not yet sent to the service. */
    boolean pending;

    public Comment(String content) {
        this(content, CommentType.USER, new Date());
        pending = true;
    }

    Comment(String content, CommentType type, Date createdAt) {
        this.content = content;
        this.type = type;
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public CommentType getCommentType() {
        return type;
    }
}
