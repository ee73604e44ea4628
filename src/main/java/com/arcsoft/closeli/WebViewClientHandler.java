/*
 * Routes page events of the web screen's WebView to its activity; both page callbacks check
 * loadingView for null, so a screen without one still loads pages.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps links inside the web screen and shows its loading view while a page loads. */
class WebViewClientHandler extends WebViewClient {
	final WebViewActivity activity;

	WebViewClientHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the load was handled here, after the URL was loaded
		// into this same view.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
		}
	}
}
