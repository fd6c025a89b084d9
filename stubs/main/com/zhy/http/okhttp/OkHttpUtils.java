/*
 * Stands in for okhttputils' entry point (com.zhy.http.okhttp.OkHttpUtils): a small replacement that
 * hands GET requests on to okhttp3 with one shared default client.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder(CLIENT);
    }
}
