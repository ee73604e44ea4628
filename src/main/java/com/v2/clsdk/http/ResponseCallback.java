/*
 * Receives the ApiResponse of an executeAsync call, delivered on the main thread.
 */
package com.v2.clsdk.http;

/**
 * 异步请求的回调，只有一个接口
 */
public interface ResponseCallback {
    void onResult(ApiResponse response);
}
