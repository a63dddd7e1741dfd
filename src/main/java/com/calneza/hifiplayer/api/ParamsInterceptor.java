/*
 * An OkHttp interceptor that rewrites each GET and POST before it is sent, adding the common
 * parameters from an ITokenMgr and a signature over them. A GET gets the parameters and h_sign in
 * its query string, a form POST gets them as extra fields, and a multipart POST gets them as extra
 * parts. Any other POST body stays as it is, with the parameters and sign added to the query
 * instead. Other methods, and POSTs with no body, pass through unchanged.
 */
package com.calneza.hifiplayer.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    private ITokenMgr mITokenMgr = null;

    public ParamsInterceptor(ITokenMgr iTokenMgr) {
        mITokenMgr = iTokenMgr;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The rewritten request, not the original, is what continues down the chain.
        return chain.proceed(onBeforeRequest(request, chain));
    }

    public Request onBeforeRequest(Request request, Chain chain) {
        if ("GET".equals(request.method())) {
            Request oldRequest = request;

            HttpUrl.Builder authorizedUrlBuilder = oldRequest.url().newBuilder();
            Map<String, String> allParams = new HashMap<>();
            Map<String, String> params = mITokenMgr.getParams();
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    // Values are inserted as given, without percent-encoding, unlike h_sign below,
                    // which goes through addQueryParameter.
                    authorizedUrlBuilder.addEncodedQueryParameter(key, params.get(key));
                }
                allParams.putAll(params);
            }
            // Original query values are put after the injected ones. On a shared key the original
            // value wins in the signed map, while both copies appear in the URL.
            for (String key : request.url().queryParameterNames()) {
                String value = request.url().queryParameter(key);
                allParams.put(key, value);
            }

            // The signature is computed before h_sign is added, so it never covers itself.
            String sign = mITokenMgr.getSign(allParams);
            authorizedUrlBuilder.addQueryParameter(AuneApiConfig.PARAMS_KEY_SIGN, sign);

            HttpUrl authorizedUrl = authorizedUrlBuilder.build();
            return oldRequest.newBuilder().url(authorizedUrl).build();

        } else if ("POST".equals(request.method())) {

            Request oldRequest = request;
            if (request.body() == null) {
                return oldRequest;
            }

            RequestBody requestBody = request.body();
            if (requestBody instanceof MultipartBody) {
                // A fresh builder is needed because the existing body cannot be edited. Injected
                // params become the first form-data parts, then every original part is copied,
                // then the sign goes last.
                MultipartBody.Builder builder = new MultipartBody.Builder();

                Map<String, String> allParams = new HashMap<>();
                Map<String, String> params = mITokenMgr.getParams();

                if (params != null) {
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        builder.addFormDataPart(key, params.get(key));
                    }
                    allParams.putAll(params);
                }

                MultipartBody multipartBody = (MultipartBody) requestBody;
                builder.setType(multipartBody.type());
                for (MultipartBody.Part part : multipartBody.parts()) {
                    builder.addPart(part);
                }

                // Only the injected params are signed here; the contents of the original parts are
                // not read.
                String sign = mITokenMgr.getSign(allParams);
                builder.addFormDataPart(AuneApiConfig.PARAMS_KEY_SIGN, sign);
                HttpUrl authorizedUrl = oldRequest.url().newBuilder().build();

                return oldRequest.newBuilder()
                        .post(builder.build())
                        .url(authorizedUrl)
                        .build();

            } else {
                // The builder collects the injected params first and then the original fields; it
                // is sent only when the original body was a FormBody.
                FormBody.Builder builder = new FormBody.Builder();
                Map<String, String> allParams = new HashMap<>();
                Map<String, String> params = mITokenMgr.getParams();
                if (params != null) {
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        builder.add(key, params.get(key));
                    }
                    allParams.putAll(params);
                }

                if (requestBody instanceof FormBody) {

                    FormBody formBody = (FormBody) requestBody;
                    for (int i = 0; i < formBody.size(); i++) {
                        String key = formBody.name(i);
                        String value = formBody.value(i);
                        // A form field with the same name as an injected param replaces it in the
                        // signed map, but both copies stay in the body.
                        allParams.put(key, value);

                        builder.add(key, value);
                    }
                }

                String sign = AuneApiConfig.sign(allParams);
                builder.add(AuneApiConfig.PARAMS_KEY_SIGN, sign);
                HttpUrl.Builder authorizedUrlBuilder = oldRequest.url().newBuilder();
                if (!(requestBody instanceof FormBody)) {
                    // Any other body, such as JSON, is kept; the params and sign go into the query.
                    for (String key : allParams.keySet()) {
                        authorizedUrlBuilder.addEncodedQueryParameter(key, allParams.get(key));
                    }
                    authorizedUrlBuilder.addQueryParameter(AuneApiConfig.PARAMS_KEY_SIGN, sign);
                }
                HttpUrl authorizedUrl = authorizedUrlBuilder.build();
                // A FormBody is replaced by the rebuilt form; any other body is sent unchanged.
                return oldRequest.newBuilder()
                        .post(requestBody instanceof FormBody ? builder.build() : requestBody)
                        .url(authorizedUrl)
                        .build();
            }

        }

        return request;

    }

    /**
     * Supplies the shared params and signs a map built from them. Each request calls getParams
     * once, so values such as the timestamp are fresh for every call.
     */
    public interface ITokenMgr {
        String getSign(Map<String, String> params);

        Map<String, String> getParams();
    }
}
