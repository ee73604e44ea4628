/*
 * Shows the end-user license agreement as a bundled HTML page inside WebPageActivity. It supplies
 * the page address and title, and locks the orientation before the base class builds its view.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.web.WebPageActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

public class EULAActivity extends WebPageActivity {

	private static final String[] japaneseLocales = {"ja-jp"};

	private final String urlTemplate = "file:///android_asset/eula%s.html";
	private final String[] localeSuffixes = {
		"_jp",
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean mPortrait = !DeviceUtils.isPortraitDevice(getApplicationContext());
		// A device that is not portrait-first is held in sensor landscape; otherwise the screen is
		// locked to portrait.
		if (mPortrait) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}		
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getUrl() {
		if(AppConfig.deviceType == DeviceType.IPC)
		{
			return String.format(urlTemplate, "_cn");
		}
		return String.format(urlTemplate, "");
	}

	@Override
	public String getPageTitle() {
		return IPCamApplication.getAppContext().getString(R.string.common_eula);
	}
	
}
