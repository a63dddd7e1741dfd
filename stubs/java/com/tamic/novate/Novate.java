package com.tamic.novate;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the Novate HTTP client: only the builder calls and create(Class) that the app
 * makes, handed on to Retrofit with OkHttp, Gson and the RxJava 1 call adapter.
 */
public final class Novate {

    private final Retrofit retrofit;

    private Novate(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static final class Builder {
        private final OkHttpClient.Builder client = new OkHttpClient.Builder();
        private String baseUrl;

        public Builder(Context context) {
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder connectTimeout(int timeout, TimeUnit unit) {
            client.connectTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(int timeout, TimeUnit unit) {
            client.writeTimeout(timeout, unit);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            client.addInterceptor(interceptor);
            return this;
        }

        /** Novate's response cache; the app turns it off, and nothing here caches. */
        public Builder addCache(boolean cache) {
            return this;
        }

        public Novate build() {
            return new Novate(new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build());
        }
    }
}
