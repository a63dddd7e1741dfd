package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for LeanCloud's AVAnalytics: crash reports go nowhere here.
 */
public final class AVAnalytics {

    private AVAnalytics() {
    }

    public static void enableCrashReport(Context context, boolean enabled) {
    }
}
