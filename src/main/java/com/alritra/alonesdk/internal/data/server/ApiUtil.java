/*
 * Synchronized cache of Retrofit clients, one per retry flag and base url, each on its own OkHttp
 * client with 10-second connect, read and write timeouts.
 */
package com.alritra.alonesdk.internal.data.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients (Gson, RxJava 1) by base url; refresh() drops them after a server change.
 */
public final class ApiUtil {
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private ApiUtil() {
    }

    /**
     * retryOnConnectionFailure lets OkHttp repeat a request whose connection failed.
     */
    public static synchronized Retrofit getRetrofit(boolean retryOnConnectionFailure, String baseUrl) {
        // The key joins the boolean's text and the url, so true and false with the same url get
        // separate entries.
        String key = retryOnConnectionFailure + baseUrl;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(retryOnConnectionFailure)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }

    /**
     * After clear, the next getRetrofit builds new clients, so a changed server address is picked
     * up.
     */
    public static synchronized void refresh() {
        retrofits.clear();
    }
}
