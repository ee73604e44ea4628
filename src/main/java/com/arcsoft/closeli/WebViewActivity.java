/*
 * Shows one web address, taken from the intent, in a web view with script turned on, titled from
 * the intent or a loading text. Without an address it closes at once. The title and close views
 * both finish the activity. Back walks the web view history until the starting address is reached.
 */
package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.loosafe17see.ali.R;

public class WebViewActivity extends BaseSettingActivity {
	TextView titleView;
	private String title;
	private String url = "";
	private TextView closeView;
	boolean changeTitle;
	private WebView webView;
	View loadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("com.loosafe17see.ali..title");
		url = getIntent().getStringExtra("com.loosafe17see.ali..url");
		changeTitle = getIntent().getBooleanExtra("com.loosafe17see.ali..changetitle", true);
		// A null or empty address finishes the activity before any layout is set, so initViews
		// never runs and webView stays null.
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			setContentView(R.layout.webview_activity);
			initViews();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.eula_tv_back_logo);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.common_loading);
		}
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.eula_wv_view);
		webView.setWebViewClient(new WebViewClientHandler(this));
		webView.setWebChromeClient(new WebChromeClientHandler(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);

		loadingView = findViewById(R.id.eula_ll_loading);

		closeView = (TextView) findViewById(R.id.eula_tv_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When the web view can go back but already shows the start address, compared ignoring
		// case, the activity closes instead of stepping back. With no history left, the default
		// back action runs.
		if (webView != null && webView.canGoBack()) {
			if (url.equalsIgnoreCase(webView.getUrl()) ) {
				finish();
			} else {
				webView.goBack();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// webView is still null when onCreate returned early because the address was missing.
		if (webView != null) {
			webView.destroy();
		}
	}
}
