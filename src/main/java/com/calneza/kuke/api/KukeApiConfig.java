/*
 * Holds the request settings and signing for the catalogue API, plus the session and audio format
 * kept in a private SharedPreferences file. getVCode and getTrackVCode sign each request with a
 * digest that ends in the current timestamp. saveUserAndAccount stores what login returns, and
 * getUserId, getSnid and hasLogin read it back.
 */
package com.calneza.kuke.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calneza.kuke.entity.Session;
import com.calneza.kuke.utils.MD5Util;

import java.util.Calendar;

public class KukeApiConfig {
    static final String BASE_URL = "http://data-api.kuke.com/v2/";
    public static final String PAGE_FIRST = "1";
    public static final String PAGE_SIZE = "50";
    public static final int SUCCESS_CODE = 0;
    public static final String CODE = "YOUR_KUKE_CODE";
    private static final String MD5_KEY = "YOUR_KUKE_MD5_KEY";

    /**
     * Query parameter names, kept package-private for the request code in this package.
     */
    static final String PARAMS_KEY_VCODE = "vcode";
    static final String PARAMS_KEY_CODE = "code";
    static final String PARAMS_KEY_UID = "uid";
    static final String PARAMS_KEY_SNID = "snid";

    private static final String PREF_NAME = "kuke.prefs";
    private static final String PREF_KEY_USER_ID = "user_id";
    private static final String PREF_KEY_SNID = "snid";
    private static final String PREF_KEY_ACCOUNT = "account";
    private static final String PREF_KEY_TYPE = "type";
    public static final String TYPE_MP3 = "mp3";
    public static final String TYPE_FLAC = "flac";

    private static final String TYPE_DEFAULT = TYPE_MP3;

    // md5(code + key + timestamp) followed by the timestamp
    static String getVCode() {
        // Example: at timestamp 1234 the digest input is CODE + MD5_KEY + "1234", and the result
        // is the lowercased digest with "1234" appended.
        final long timestamp = Calendar.getInstance().getTimeInMillis();
        final String vcode = CODE + MD5_KEY + timestamp;
        return MD5Util.encryptMD5ToString(vcode).toLowerCase() + timestamp;
    }

    /**
     * Uses the same layout as getVCode, but the digest input starts with trackId and snid, so the
     * code changes with both the track and the session.
     */
    public static String getTrackVCode(String trackId, String snid) {
        final long timestamp = Calendar.getInstance().getTimeInMillis();
        final String vcode = trackId + snid + CODE + MD5_KEY + timestamp;
        return MD5Util.encryptMD5ToString(vcode).toLowerCase() + timestamp;
    }

    /**
     * apply writes to disk in the background, but reads through the same preferences see the new
     * values at once, so the interceptor uses them on the next request.
     */
    public static void saveUserAndAccount(Context context, Session session, String account) {
        getPref(context).edit()
                .putString(PREF_KEY_USER_ID, session.getUid())
                .putString(PREF_KEY_SNID, session.getSnid())
                .putString(PREF_KEY_ACCOUNT, account)
                .apply();
    }

    static String getUserId(Context context) {
        return getPref(context).getString(PREF_KEY_USER_ID, "");
    }

    static String getSnid(Context context) {
        return getPref(context).getString(PREF_KEY_SNID, "");
    }

    public static String getAccount(Context context) {
        return getPref(context).getString(PREF_KEY_ACCOUNT, "");
    }

    /**
     * Logged in means both the user id and the snid are non-empty. The account name is not
     * checked.
     */
    public static boolean hasLogin(Context context) {
        return !TextUtils.isEmpty(getUserId(context)) && !TextUtils.isEmpty(getSnid(context));
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Built from the stored uid, snid and format with no request and no vcode. The values are
     * inserted as stored, with no URL encoding.
     */
    public static String getTrackAddress(Context context, String trackId) {
        return String.format("http://music.kuku.com/music/%s?uid=%s&snid=%s&type=%s", trackId,
                getUserId(context), getSnid(context), getType(context));
    }

    /**
     * Falls back to mp3 when no format has been saved.
     */
    public static String getType(Context context) {
        return getPref(context).getString(PREF_KEY_TYPE, TYPE_DEFAULT);
    }

    public static void saveType(Context context, String type) {
        getPref(context).edit().putString(PREF_KEY_TYPE, type).apply();
    }
}
