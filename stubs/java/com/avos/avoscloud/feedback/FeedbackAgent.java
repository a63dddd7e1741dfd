package com.avos.avoscloud.feedback;

import android.content.Context;

/**
 * Stand-in for LeanCloud's FeedbackAgent: hands out the install's one feedback thread.
 */
public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public FeedbackThread getDefaultThread() {
        return new FeedbackThread(context);
    }
}
