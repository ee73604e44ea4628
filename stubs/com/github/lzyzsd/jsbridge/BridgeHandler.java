/*
 * Part of a small working replacement for the JsBridge library (com.github.lzyzsd:jsbridge, served
 * from JitPack only, which the build cannot reach). Receives a message the page sent through
 * window.WebViewJavascriptBridge; the function answers the page's callback.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
