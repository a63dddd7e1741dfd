/*
 * Writes error and debug log lines under one shared tag.
 */
package com.talleza.gaf.common.log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "HiFiPlayer";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null", so the message given to Log is
        // never null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
