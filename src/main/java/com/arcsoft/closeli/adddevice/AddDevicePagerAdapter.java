/*
 * Feeds the activity's page list to the ViewPager, one fragment per AddDevicePage in list order.
 */
package com.arcsoft.closeli.adddevice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class AddDevicePagerAdapter extends FragmentPagerAdapter {

	final AddDeviceActivity activity;

	public AddDevicePagerAdapter(AddDeviceActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;

	}

	@Override
	public Fragment getItem(int index) {
		AddDevicePage page = activity.pages.get(index);
		// Returns the page's cached fragment, the same one AddDevicePageListener notifies.
		return page.createPage();
	}

	@Override
	public int getCount() {
		return activity.pages.size();
	}

}
