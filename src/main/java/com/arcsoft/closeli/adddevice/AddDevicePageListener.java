/*
 * Reacts when the add-device pager settles on a page. It sets the activity title, shows or hides
 * the header action, and then tells that page's fragment it is visible. It looks up the fragment
 * through AddDevicePage.createPage, which returns the cached instance the adapter already
 * supplied.
 */
package com.arcsoft.closeli.adddevice;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.loosafe17see.ali.R;
import com.v2.clsdk.ServerConfig;

class AddDevicePageListener implements ViewPager.OnPageChangeListener {

	final AddDeviceActivity activity;

	AddDevicePageListener(AddDeviceActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onPageSelected(int position) {
		AddDevicePage page = activity.pages.get(position);
		activity.setTitle(page.getPageKey());
		// The page cache makes this the fragment already on screen, not a new one.
		AddDeviceBaseFragment fragment = page.createPage();

		if (fragment != null) {
			// set title
			if (fragment.getPageKey().equalsIgnoreCase("select_model")) {
				activity.titleText = activity.getString(R.string.add_device);
			} else if (fragment.getPageKey().equalsIgnoreCase("gateway")) {
				activity.titleText = activity.getString(R.string.add_sensor_choose_gateway);
			} else {
				// Builds the title as "add" plus the current device type name. There is no
				// separator when the relay server URL contains "cn" and a single space otherwise.
				activity.titleText = activity.getString(R.string.common_add)+
						(ServerConfig.getRelayServerUrl().toLowerCase().contains("cn") ? "" : " ")+
						DeviceModel.getDeviceTypeName(activity, activity.deviceState.getDeviceType());
			}
			activity.titleTextView.setText(activity.titleText);

			if (fragment.getPageKey().equalsIgnoreCase("connecting")
					|| fragment.getPageKey().equalsIgnoreCase("add_result")) {
				// The header action is hidden only while connecting and on the result page.
				activity.headerActionView.setVisibility(View.GONE);
			} else {
				activity.headerActionView.setVisibility(View.VISIBLE);
			}

			// Runs after the title and header are updated, so the fragment sees the final header
			// state.
			fragment.onPageSelected();
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
