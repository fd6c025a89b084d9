/*
 * Stands in for okhttputils' GET request builder (com.zhy.http.okhttp.builder.GetBuilder): collects
 * the url and headers into an okhttp3 Request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetBuilder {
    private final OkHttpClient client;
    private final Request.Builder request = new Request.Builder().get();

    public GetBuilder(OkHttpClient client) {
        this.client = client;
    }

    public GetBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public GetBuilder url(String url) {
        request.url(url);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(client, request.build());
    }
}
