/*
 * Part of a small working replacement for the JsBridge library (com.github.lzyzsd:jsbridge, served
 * from JitPack only, which the build cannot reach). When a page finishes loading it installs
 * window.WebViewJavascriptBridge in the page (see BridgeWebView).
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
