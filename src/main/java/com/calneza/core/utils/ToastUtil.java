/*
 * Shows toast messages through one shared Toast that is built from the application context. Each
 * new message overwrites the text and duration of that Toast and shows it again, instead of
 * queuing another toast. The plain methods must run on a thread with a Looper, normally the main
 * thread. The variants ending in Safe post the same work to the main looper, so they can be called
 * from any thread.
 */
package com.calneza.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.calneza.core.base.BaseApplication;

/**
 * @describe Toast统一管理类
 */

public class ToastUtil {

    /**
     * Created lazily on the first message and reused afterwards; a second message replaces the
     * first rather than waiting for it.
     */
    private static Toast sToast;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());
    
    /********************** CharSequence ***********************************/
    
    public static void makeShowShort(CharSequence msg) {
        makeShow(msg, Toast.LENGTH_SHORT);
    }

    public static void makeShowLong(CharSequence msg) {
        makeShow(msg, Toast.LENGTH_LONG);
    }

    /**
     * The first call creates the Toast with BaseApplication.getApp(). That instance must already
     * be set, so the call has to come after BaseApplication.onCreate.
     */
    private static void makeShow(CharSequence text, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(BaseApplication.getApp(), text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        sToast.show();
    }

    public static void makeShowShortSafe(final CharSequence msg) {
        makeShowSafe(msg, Toast.LENGTH_SHORT);
    }

    public static void makeShowLongSafe(final CharSequence msg) {
        makeShowSafe(msg, Toast.LENGTH_LONG);
    }

    /**
     * The text and duration are captured as final values, and the call is deferred until the main
     * thread takes the posted Runnable.
     */
    private static void makeShowSafe(final CharSequence text, final int duration) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                makeShow(text, duration);
            }
        });
    }
    
    /********************** StringRes ***********************************/

    public static void makeShowShort(@StringRes int textId) {
        makeShow(textId, Toast.LENGTH_SHORT);
    }

    public static void makeShowLong(@StringRes int textId) {
        makeShow(textId, Toast.LENGTH_LONG);
    }

    /**
     * Same reuse logic for a string resource id: on later calls, setText(int) resolves the id into
     * the shared Toast.
     */
    private static void makeShow(@StringRes int textId, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(BaseApplication.getApp(), textId, duration);
        } else {
            sToast.setText(textId);
            sToast.setDuration(duration);
        }
        sToast.show();
    }

    public static void makeShowShortSafe(@StringRes final int textId) {
        makeShowSafe(textId, Toast.LENGTH_SHORT);
    }

    public static void makeShowLongSafe(@StringRes final int textId) {
        makeShowSafe(textId, Toast.LENGTH_LONG);
    }

    private static void makeShowSafe(@StringRes final int textId, final int duration) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                makeShow(textId, duration);
            }
        });
    }
}
