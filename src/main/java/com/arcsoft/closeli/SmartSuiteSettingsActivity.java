package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The settings page of a smart-suite (IoT) device: the web page at the URL passed in, for the
 * device whose mac and name come with it. The page tells through the JS bridge when the device
 * was removed or changed.
 */
public class SmartSuiteSettingsActivity extends BaseSettingActivity {
	View loadingView;
	private BridgeWebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("com.loosafe17see.ali..url");
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		String mac = getIntent().getStringExtra("com.loosafe17see.ali.macid");
		String name = getIntent().getStringExtra("com.loosafe17see.ali.devicename");
		if (!TextUtils.isEmpty(name)) {
			setTitle(name);
		}

		FrameLayout root = new FrameLayout(this);
		webView = new BridgeWebView(this, null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDefaultHandler(new SettingsBridgeHandler(this));
		webView.setWebViewClient(new SettingsWebViewClient(this, webView));
		root.addView(webView);
		loadingView = new ProgressBar(this);
		root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		webView.loadUrl(TextUtils.isEmpty(mac) ? url : url + (url.contains("?") ? "&" : "?") + "mac=" + mac);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}
}
