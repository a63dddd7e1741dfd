package com.calneza.kuke.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that adds the client code and the logged-in user's uid and snid to every
 * request. Subclasses supply the user's values.
 */
public abstract class KukeInterceptor implements Interceptor {

    abstract String getUserId();

    abstract String getSnid();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url()
                .newBuilder()
                .addQueryParameter(KukeApiConfig.PARAMS_KEY_CODE, KukeApiConfig.CODE)
                .addQueryParameter(KukeApiConfig.PARAMS_KEY_UID, getUserId())
                .addQueryParameter(KukeApiConfig.PARAMS_KEY_SNID, getSnid())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
