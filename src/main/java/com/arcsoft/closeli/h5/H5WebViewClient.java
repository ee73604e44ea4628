/*
 * Drives one H5 page's WebView. It shows the loading bar while a page loads and hides it when
 * loading finishes. SSL errors are left to the system or passed to a helper, according to server
 * config. Any load error replaces the content with a localized retry message.
 */
package com.arcsoft.closeli.h5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.arcsoft.closeli.utils.CompatUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.loosafe17see.ali.R;
import com.v2.clsdk.ServerConfig;

class H5WebViewClient extends BridgeWebViewClient {

    final H5PagerAdapter adapter;
    private ProgressBar progressBar;

    H5WebViewClient(H5PagerAdapter adapter, BridgeWebView webView, ProgressBar progressBar) {
        super(webView);
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Left to BridgeWebViewClient, which handles the bridge's message URLs.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With default handling the request follows WebViewClient's behavior, which cancels it.
        // Otherwise CompatUtils.proceedOnSslError decides, given the app context.
        if (ServerConfig.useDefaultSslHandling()) {
            super.onReceivedSslError(view, handler, error);
        } else {
            CompatUtils.proceedOnSslError(adapter.context, view, handler, error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hidden before the super call, so the bar clears even if that call throws.
        progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // The failed page is replaced with the "try again" string shown as HTML. The base and
        // history URLs are null, so the failing URL is not reloaded.
        view.loadDataWithBaseURL(null,
                adapter.context.getString(R.string.common_network_try_again), "text/html", "UTF-8",
                null);

    }
}
