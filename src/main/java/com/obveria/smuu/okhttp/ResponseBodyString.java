/*
 * Callback interface with two hooks: one returns a response string, one signals failure.
 */
package com.obveria.smuu.okhttp;

/**
 * 网络请求返回回调
 */
public interface ResponseBodyString {

    String onResponseString();

    void onFailure();
}
