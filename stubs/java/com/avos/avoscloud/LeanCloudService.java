package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the LeanCloud SDK stand-in (not an SDK class): its JSON calls to the LeanCloud service
 * stand-in (stubs.LeanCloudServer at leancloud.example, see stubs/hosts), run one after another on
 * a background thread, with the results posted to the main thread.
 */
public final class LeanCloudService {

    static final String BASE_URL = "https://leancloud.example:8082/1.1/";
    static boolean debug;

    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "leancloud");
        thread.setDaemon(true);
        return thread;
    });

    private LeanCloudService() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Sends body (or nothing) as JSON and returns the answer's JSON object. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> request(String method, String path, Map<String, Object> body) throws AVException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-LC-Id", AVOSCloud.appId);
            connection.setRequestProperty("X-LC-Key", AVOSCloud.appKey);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (debug) {
                Log.d("LeanCloud", method + " " + path + " -> " + status + " " + answer);
            }
            if (status >= 400) {
                throw new AVException(status + " " + answer, null);
            }
            return GSON.fromJson(answer, Map.class);
        } catch (IOException | RuntimeException e) {
            throw new AVException(String.valueOf(e.getMessage()), e);
        }
    }

    /** The answer's "results" rows. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> results(String method, String path, Map<String, Object> body) throws AVException {
        Object results = request(method, path, body).get("results");
        return results == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) results;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
