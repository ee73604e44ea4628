/*
 * Shows the feedback policy page bundled in the app's assets through WebPageActivity, titled from
 * a string resource.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.web.WebPageActivity;
import com.loosafe17see.ali.R;

public class FeedbackPolicyActivity extends WebPageActivity {

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		// The orientation is requested before super.onCreate builds the page: phones follow the
		// sensor in landscape, and tablets stay in portrait.
		boolean isMobile = !(DeviceUtils.isTablet(getApplicationContext()));
		if (isMobile) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPageUrl() {
		return "file:///android_asset/feedback_policy.html";
	}

	@Override
	public String getPageTitle() {
		IPCamApplication application = IPCamApplication.getInstance();
		// The title is read through the application instance rather than through this activity.
		return application.getString(R.string.about_feedback_policy);
	}
}
