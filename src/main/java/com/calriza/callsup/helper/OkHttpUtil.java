package com.calriza.callsup.helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the app shares; requests that need other settings derive a client with
 * newBuilder().
 */
public class OkHttpUtil {
    private static OkHttpClient client;

    public static OkHttpClient getInstance() {
        synchronized (OkHttpUtil.class) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .build();
            }
            return client;
        }
    }
}
