package com.v2.clsdk.api.callback;

/**
 * Receives the parsed result of an asynchronous cloud request; null when the request failed or
 * the reply could not be parsed.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
