/*
 * OkHttp interceptor that rewrites every outgoing request before passing it down the chain. It
 * appends the client token query parameter, adds session id and country code only when the
 * subclass returns non-empty values, and attaches an authorization header whose value the subclass
 * supplies.
 */
package com.calneza.tidal.api;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TidalInterceptor implements Interceptor {

    protected abstract String getSessionId();

    protected abstract String getAuthorization();

    protected abstract String getCountryCode();

    public TidalInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder builder = request.url()
                .newBuilder()
                .addEncodedQueryParameter(TidalApiConfig.PARAMS_KEY_TOKEN, TidalApiConfig.getToken());
        // The token and session id go through the encoded variant, so percent sequences in them
        // are kept as given, while the country code goes through addQueryParameter and is fully
        // encoded.
        String sessionId = getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            builder.addEncodedQueryParameter(TidalApiConfig.PARAMS_KEY_SESSION, sessionId);
        }
        String countryCode = getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            builder.addQueryParameter(TidalApiConfig.PARAMS_KEY_COUNTRY_CODE, countryCode);
        }
        request = request.newBuilder()
                .url(builder.build())
                .addHeader("authorization", getAuthorization())
                .build();
        return chain.proceed(request);
    }


}
