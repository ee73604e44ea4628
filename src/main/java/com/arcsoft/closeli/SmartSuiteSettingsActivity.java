package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.loosafe17see.ali.R;

/**
 * The settings page of a smart-suite (IoT) device: the web page at the URL passed in under the
 * device's name, for the device whose mac and name come with it. The page tells through the JS bridge when the device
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
		setContentView(R.layout.smart_suite_settings);
		String mac = getIntent().getStringExtra("com.loosafe17see.ali.macid");
		String name = getIntent().getStringExtra("com.loosafe17see.ali.devicename");
		if (!TextUtils.isEmpty(name)) {
			((TextView) findViewById(R.id.smart_suite_settings_tv_title)).setText(name);
		}

		webView = (BridgeWebView) findViewById(R.id.smart_suite_settings_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDefaultHandler(new SettingsBridgeHandler(this));
		webView.setWebViewClient(new SettingsWebViewClient(this, webView));
		loadingView = findViewById(R.id.smart_suite_settings_pb_loading);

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
