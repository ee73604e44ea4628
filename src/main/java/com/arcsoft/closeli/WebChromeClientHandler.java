package com.arcsoft.closeli;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Puts the page's own title in the title bar, when the screen was opened to do so. */
class WebChromeClientHandler extends WebChromeClient {
	final WebViewActivity activity;

	WebChromeClientHandler(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (activity.changeTitle && !TextUtils.isEmpty(title)) {
			activity.titleView.setText(title);
		}
	}
}
