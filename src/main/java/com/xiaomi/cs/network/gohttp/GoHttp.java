/*
 * Holds one shared OkHttpClient; init() must run first, or getClient() returns null.
 */
package com.xiaomi.cs.network.gohttp;

import okhttp3.OkHttpClient;

/**
 * 共用的http客户端
 */
public class GoHttp {

    private static OkHttpClient client;

    public static void init() {
        client = new OkHttpClient();
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
