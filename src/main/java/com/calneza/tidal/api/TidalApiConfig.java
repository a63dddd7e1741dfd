/*
 * Holds the fixed endpoint, query-parameter, paging and OAuth constants for the streaming API, and
 * keeps login state in one private SharedPreferences file. Session fields, account name, ETag and
 * auth token are written with apply() and read back into fresh Session and AuthToken objects.
 * Missing keys are filled with empty strings, zero or the current time. The session getters hand
 * out a value only when user id, session id and country code are all non-empty, so a caller can
 * treat an empty result as no session. getUserAgent builds a header-safe user agent from the
 * platform default.
 */
package com.calneza.tidal.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.calneza.tidal.entity.AuthToken;
import com.calneza.tidal.entity.Session;

public class TidalApiConfig {
    static final String BASE_URL = "https://api.tidalhifi.com/v1/";
    static final String BASE_AUTH_URL = "https://auth.tidal.com/v1/oauth2/";

    /**
     * The session and country-code keys below name both the query parameters and the preference
     * keys used by saveSession and getSession, so renaming one changes both.
     */
    static final String PARAMS_KEY_TOKEN = "token";
    static final String PARAMS_KEY_COUNTRY_CODE = "countryCode";
    static final String PARAMS_KEY_SESSION = "sessionId";

    static final int PAGE_SIZE = 50;
    public static final int PAGE_FIRST = 1;

    private static final String TIDAL_USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Pixel 4) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.63 Mobile Safari/537.36";
    private static final boolean isLossLess = false;


    private static final String TOKEN_HIGH = "YOUR_CLIENT_ID";
    private static final String TOKEN_LOSS_LESS = "YOUR_CLIENT_ID";

    /**
     * Pages start at PAGE_FIRST, so page 1 gives offset 0 and page 3 gives (3 - 1) * 50 = 100.
     */
    public static int getOffset(int page) {
        return (page - 1) * PAGE_SIZE;
    }

    static final String QUALITY_LOW = "LOW";
    static final String QUALITY_HIGH = "HIGH";
    static final String QUALITY_LOSSLESS = "LOSSLESS";
    private static final String PREF_NAME = "TidalApiConfig.pref";

    private static final String PREF_KEY_ACCOUNT = "account";
    private static final String PREF_KEY_USER_ID = "userId";
    private static final String PREF_KEY_ETAG = "eTag";

    /**
     * Every stored value lives in this one file: session, account, ETag and token alike.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public static void saveSession(Context context, Session session) {
        // Leaves any stored account name untouched; apply() updates the in-memory values at once
        // and writes to disk in the background.
        getPrefs(context).edit()
                .putString(PARAMS_KEY_SESSION, session.getSessionId())
                .putString(PARAMS_KEY_COUNTRY_CODE, session.getCountryCode())
                .putString(PREF_KEY_USER_ID, session.getUserId())
                .apply();
    }

    public static void saveSessionAndAccount(Context context, Session session, String
            username) {
        getPrefs(context).edit()
                .putString(PARAMS_KEY_SESSION, session.getSessionId())
                .putString(PARAMS_KEY_COUNTRY_CODE, session.getCountryCode())
                .putString(PREF_KEY_USER_ID, session.getUserId())
                .putString(PREF_KEY_ACCOUNT, username)
                .apply();
    }

    public static void clearSessionAndAccount(Context context) {
        // Clears the whole file, so the ETag and the auth token go as well, not only the session
        // and account.
        getPrefs(context).edit().clear().apply();
    }

    /**
     * Missing keys read as empty strings, which makes hasLogin(Session) false after a clear or
     * before the first save.
     */
    private static Session getSession(Context context) {
        SharedPreferences pref = getPrefs(context);
        Session session = new Session();
        session.setUserId(pref.getString(PREF_KEY_USER_ID, ""));
        session.setSessionId(pref.getString(PARAMS_KEY_SESSION, ""));
        session.setCountryCode(pref.getString(PARAMS_KEY_COUNTRY_CODE, ""));
        return session;
    }

    public static boolean hasLogin(Context context) {
        Session session = getSession(context);
        // Login counts only when all three session fields are present and the stored token's
        // isExpires() returns true.
        return hasLogin(session) && getAuthToken(context).isExpires();
    }

    private static boolean hasLogin(Session session) {
        return !TextUtils.isEmpty(session.getUserId())
                && !TextUtils.isEmpty(session.getSessionId())
                && !TextUtils.isEmpty(session.getCountryCode());
    }

    static String getSessionId(Context context) {
        Session session = getSession(context);
        // This getter and the two below return an empty string unless the full session is present,
        // even if their own field alone is stored.
        return hasLogin(session) ? session.getSessionId() : "";
    }

    static String getUserId(Context context) {
        Session session = getSession(context);
        return hasLogin(session) ? session.getUserId() : "";
    }

    static String getCountryCode(Context context) {
        Session session = getSession(context);
        return hasLogin(session) ? session.getCountryCode() : "";
    }

    static String getToken() {
        return "YOUR_CLIENT_ID";
    }

    static String getQuality() {
        return QUALITY_HIGH;
    }

    public static String getAccount(Context context) {
        return getPrefs(context).getString(PREF_KEY_ACCOUNT, "");
    }


    static final String SCOPE = "r_usr w_usr w_sub";
    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    static final String GRANT_TYPE = "urn:ietf:params:oauth:grant-type:device_code";

    public static String getETag(Context context) {
        return getPrefs(context).getString(PREF_KEY_ETAG, "");
    }

    public static void saveETag(Context context, String eTag) {
        getPrefs(context).edit().putString(PREF_KEY_ETAG, eTag).apply();
    }


    /**
     * The start time is the moment of saving, so expires_in is counted from here when the token is
     * read back.
     */
    public static void saveAuthToken(Context context, AuthToken authToken) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putString("access_token", authToken.getAccessToken());
        edit.putString("refresh_token", authToken.getRefreshToken());
        edit.putString("token_type", authToken.getTokenType());
        edit.putInt("expires_in", authToken.getExpiresIn());
        edit.putLong("start_Time", System.currentTimeMillis());
        edit.apply();
    }

    public static AuthToken getAuthToken(Context context) {
        SharedPreferences pref = getPrefs(context);
        AuthToken authToken = new AuthToken();
        authToken.setAccessToken(pref.getString("access_token", ""));
        authToken.setRefreshToken(pref.getString("refresh_token", ""));
        authToken.setTokenType(pref.getString("token_type", ""));
        authToken.setExpiresIn(pref.getInt("expires_in", 0));
        // A token that was never saved reads as empty strings, expires_in 0 and a start time of
        // now.
        authToken.setStartTime(pref.getLong("start_Time", System.currentTimeMillis()));
        return authToken;
    }

    public static String getUserAgent(Context context) {
        String userAgentString;
        // getDefaultUserAgent exists from API 17. Older releases, and any exception it throws,
        // fall back to the http.agent system property, and a null there yields the fixed
        // TIDAL_USER_AGENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgentString =
                        WebSettings.getDefaultUserAgent(context.getApplicationContext());
            } catch (Exception e) {
                userAgentString = System.getProperty("http.agent");
            }
        } else {
            userAgentString = System.getProperty("http.agent");
        }

        if (userAgentString == null) {
            return TIDAL_USER_AGENT;
        } else {
            // Escape characters outside printable ASCII so the value is a valid header
            StringBuilder ua = new StringBuilder();
            for (int i = 0, length = userAgentString.length(); i < length; i++) {
                char c = userAgentString.charAt(i);
                if (c > '\u001f' && c < '\u007f') {
                    ua.append(c);
                } else {
                    // For example 'é' (0xE9) becomes a backslash followed by u00e9, while space
                    // through '~' pass through unchanged.
                    ua.append(String.format("\\u%04x", (int) c));
                }
            }
            return ua.toString();
        }
    }
}
