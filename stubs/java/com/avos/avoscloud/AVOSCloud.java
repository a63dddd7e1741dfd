package com.avos.avoscloud;

import android.content.Context;

/**
 * Stand-in for LeanCloud's AVOSCloud: keeps the app id and key that the app gives at start; the
 * stand-in SDK sends them to the LeanCloud service stand-in (see LeanCloudService).
 */
public final class AVOSCloud {

    static String appId = "";
    static String appKey = "";

    private AVOSCloud() {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        appId = applicationId;
        appKey = clientKey;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        LeanCloudService.debug = enabled;
    }
}
