/*
 * Shows the legal notices screen by handing the layout's setting root to a ClipAdapter. The
 * activity registers itself as the adapter's ResultListener and finishes when onResult fires. Back
 * presses go to the adapter first.
 */
package com.arcsoft.closeli.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.closeli.ResultListener;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.base.page.CameraListPresenter;
import com.loosafe17see.ali.R;

public class LegalNoticesActivity extends BaseSettingActivity implements ResultListener{

	/**
	 * The ClipAdapter drives the whole screen.
	 */
	private ClipAdapter clipAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isMobile = !(DeviceUtils.isTablet(getApplicationContext()));
		if (isMobile) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.legalnotices);

		// Created after setContentView so the root view exists; this activity is passed twice, as
		// the context and as the result listener.
		clipAdapter = new ClipAdapter(this, findViewById(R.id.setting),this);
		clipAdapter.start();
	}

	@Override
	public void onBackPressed() {
		// A true result from the adapter consumes the press.
		if (clipAdapter.handleBackPressed()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is released after super.onDestroy runs.
		clipAdapter.destroy();
	}

	@Override
	public void onResult(CameraListPresenter presenter) {
		finish();
	}
}
