/*
 * Logs any uncaught exception with its thread's name, then passes it on to the handler that was
 * the default when init first ran.
 */
package com.calneza.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * @describe 未捕获异常处理：记录日志后交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static void init(Context context) {
        // Only the first init records the default, so a later call cannot replace it, even after
        // this instance has become the default.
        if (INSTANCE.defaultHandler == null) {
            INSTANCE.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
    }

    public static Thread.UncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), throwable);
        // Passing the exception to this same instance would recurse without end.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
