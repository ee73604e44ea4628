/*
 * Bridge web view client for the settings screen: page start shows the activity's loading view,
 * page finish hides it, and a load error replaces the page with the common network retry message.
 * URL overrides and SSL errors pass straight to the bridge client.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.loosafe17see.ali.R;

class SettingsWebViewClient extends BridgeWebViewClient {

	final SmartSuiteSettingsActivity activity;

	SettingsWebViewClient(SmartSuiteSettingsActivity host, BridgeWebView w) {
		super(w);
		this.activity = host;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.activity.loadingView.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.activity.loadingView.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		String error = activity.getString(R.string.common_network_try_again);
		// Loads the message as HTML in UTF-8 with no base or history URL, so it appears in place
		// of the failed page.
		view.loadDataWithBaseURL(null, error, "text/html", "UTF-8", null);
	}
}
