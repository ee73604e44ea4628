/*
 * Opens the store page in the shared web page activity, taking the URL from the "buy_url" intent
 * extra and the title from the store string.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.web.WebPageActivity;
import com.loosafe17see.ali.R;

public class BuyCamraWebViewActivity extends WebPageActivity{
	private String buyUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The URL and orientation are set before super.onCreate, so getBuyUrl already returns the
		// URL while the superclass's onCreate runs.
		buyUrl = getIntent().getStringExtra("buy_url");
		boolean isTablet = !DeviceUtils.isPhone(getApplicationContext());
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getBuyUrl() {
		return buyUrl;
	}

	@Override
	public String getPageTitle() {
		return IPCamApplication.getInstance().getString(R.string.left_drawer_store);
	}
}
