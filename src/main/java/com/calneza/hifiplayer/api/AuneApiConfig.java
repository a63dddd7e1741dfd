/*
 * Holds the API endpoint and app credentials, keeps the login token in private SharedPreferences
 * with an in-memory cache, and builds the common request parameters and their signature.
 * saveTokenAndUser writes both the cache and the preferences. getToken falls back to the stored
 * JSON when the cache is empty, and clear drops both while keeping the first-run flag. The
 * interceptor installed by AuneApi calls getParams and sign for each request, so both reflect
 * whatever login is stored at that moment.
 */
package com.calneza.hifiplayer.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.calneza.core.utils.Utils;
import com.calneza.hifiplayer.entity.AuneToken;
import com.calneza.hifiplayer.entity.AuneUser;
import com.calneza.kuke.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AuneApiConfig {

    public static final String BASE_URL = "https://api.example:8082/api/";

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String APPSECRET = "YOUR_APP_SECRET";

    public static final Gson GSON = new Gson();

    private static final String PARAMS_KEY_UID = "h_uid";
    private static final String PARAMS_KEY_TOKEN = "h_token";
    private static final String PARAMS_KEY_TID = "h_tid";
    private static final String PARAMS_KEY_TS = "h_ts";
    private static final String PARAMS_KEY_APPKEY = "h_appkey";
    public static final String PARAMS_KEY_SIGN = "h_sign";
    private static final String PARAMS_KEY_VER = "h_ver";

    private static SharedPreferences pref;
    private static final String PREF_NAME = "aune.pref";
    /**
     * Opens the preferences file once and reuses it; synchronized so that concurrent first calls
     * share one instance.
     */
    private static synchronized SharedPreferences pref(Context appContext) {
        if (pref == null) {
            pref = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        return pref;
    }

    /**
     * True whenever a token object is cached or stored, even if the token string inside it is
     * null.
     */
    public static boolean hasLogin(Context appContext) {
        return getToken(appContext) != null;
    }

    private static AuneToken token;
    private static final String KEY_TOKEN = "token";

    /**
     * The cache is set before the asynchronous apply, so reads in this process see the new token
     * at once. Passing null stores Gson's JSON for null, which getToken later parses back to null.
     */
    public static void saveTokenAndUser(Context appContext, AuneToken token) {
        AuneApiConfig.token = token;

        pref(appContext)
                .edit()
                .putString(KEY_TOKEN, GSON.toJson(token))
                .apply();
    }

    private static AuneToken getToken(Context appContext) {
        if (token == null) {
            // An empty string, the default, means no login was saved or the file was cleared.
            String cacheToken = pref(appContext).getString(KEY_TOKEN, "");
            if (cacheToken.isEmpty())
                return null;

            token = GSON.fromJson(cacheToken, AuneToken.class);
        }

        return token;
    }

    public static String token(Context appContext) {
        AuneToken token = getToken(appContext);
        if (token != null) {
            return token.getToken();
        }

        return null;
    }

    public static AuneUser user(Context appContext) {
        AuneToken token = getToken(appContext);
        if (token != null) {
            return token.getUser();
        }

        return null;
    }

    /**
     * is_first is read before clear() so the first-run flag survives logout; everything else in
     * the file is removed, including the token. A missing flag counts as true.
     */
    public static void clear(Context appContext) {
        token = null;
        boolean isFirst = pref(appContext).getBoolean("is_first", true);

        pref(appContext)
                .edit()
                .clear()
                .putBoolean("is_first", isFirst)
                .apply();
    }

    public static boolean isFirst(Context appContext) {
        return pref(appContext).getBoolean("is_first", true);
    }

    public static void notFirst(Context appContext) {
        pref(appContext)
                .edit()
                .putBoolean("is_first", false)
                .apply();
    }

    public static Map<String, String> getParams(Context appContext) {
        Map<String, String> params = new HashMap<>();

        AuneUser user = user(appContext);
        // A missing user or token becomes an empty string rather than an absent key, so every
        // request carries the same set of keys.
        if (user != null && user.getUid() != null) {
            params.put(PARAMS_KEY_UID, user.getUid());
        } else {
            params.put(PARAMS_KEY_UID, "");
        }

        String token = token(appContext);
        if (token != null) {
            params.put(PARAMS_KEY_TOKEN, token);
        } else {
            params.put(PARAMS_KEY_TOKEN, "");
        }

        // For version name 1.2 on API level 28 this gives "1.2(Android28)".
        params.put(PARAMS_KEY_TID, Utils.getVersionName(appContext) + "(Android" + Build.VERSION.SDK_INT + ")");
        // A millisecond timestamp, so the signature differs from one request to the next even with
        // identical fields.
        params.put(PARAMS_KEY_TS, System.currentTimeMillis() + "");
        params.put(PARAMS_KEY_APPKEY, AuneApiConfig.APPKEY);
        params.put(PARAMS_KEY_VER, "1");

        return params;
    }

    /**
     * The TreeMap sorts keys, and keys starting with "_" are skipped. Each remaining key and value
     * is appended with no separator, the secret wraps both ends, and the result is a lowercase MD5
     * hex digest. For {h_ver=1, h_appkey=k, _x=y} the hashed text is APPSECRET + "h_appkeykh_ver1"
     * + APPSECRET. A null or empty map hashes only the secret twice.
     */
    public static String sign(Map<String, String> params) {
        Map<String, String> sortParams = new TreeMap<String, String>();
        if (params != null && params.size() > 0) {
            sortParams.putAll(params);
        }

        Set<Map.Entry<String, String>> entryset = sortParams.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : entryset) {
            if (!isFilter(entry.getKey())) {
                stringBuilder.append(entry.getKey()).append(entry.getValue());
            }
        }

        String value = AuneApiConfig.APPSECRET + stringBuilder.toString() + AuneApiConfig.APPSECRET;
        return MD5Util.encryptMD5ToString(value).toLowerCase();
    }

    // 如果需要过滤某些参数，修改以下内容,参数为_开始的将会被过滤
    private static final boolean PARAMETER_FILTER = true;

    /**
     * Returns PARAMETER_FILTER for names starting with an underscore, so setting that flag to
     * false would sign every key.
     */
    protected static boolean isFilter(String parameter) {
        if (parameter.startsWith("_")) {
            return PARAMETER_FILTER;
        }

        return false;
    }

}
