package com.calneza.tidal.api;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For tests: what a user does on the device-code verification page, signing in with the form.
 * Returns the address the page sends the browser to.
 */
public final class TidalSignIn {

    private TidalSignIn() {
    }

    public static String signIn(String pageUrl, String username, String password) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response page = client.newCall(new Request.Builder().url(pageUrl).build()).execute()) {
            if (!page.isSuccessful()) {
                throw new IOException("page " + page.code());
            }
        }
        Request post = new Request.Builder().url(pageUrl)
                .post(new FormBody.Builder().add("username", username).add("password", password).build())
                .build();
        try (Response response = client.newCall(post).execute()) {
            return response.header("Location");
        }
    }
}
