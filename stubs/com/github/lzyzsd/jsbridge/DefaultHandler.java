/*
 * Part of a small working replacement for the JsBridge library (com.github.lzyzsd:jsbridge, served
 * from JitPack only, which the build cannot reach). The handler for messages that name no
 * handler: it answers the page's callback with an empty response, so the page does not wait.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
