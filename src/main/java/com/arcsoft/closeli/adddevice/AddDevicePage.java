/*
 * Creates each wizard page's fragment from its string key and keeps the first instance. Later
 * calls return that same fragment, so the pager adapter and the page listener work with one
 * object.
 */
package com.arcsoft.closeli.adddevice;

class AddDevicePage {

	final AddDeviceActivity activity;

	/**
	 * Set to true in the constructor and never changed here, so every page keeps its first
	 * fragment.
	 */
	private boolean cacheEnabled;

	final String pageKey;
	private AddDeviceBaseFragment cachedPage;

	AddDevicePage(AddDeviceActivity activity, String pageKey) {
		this.activity = activity;
		this.cacheEnabled = true;
		this.pageKey = pageKey;
	}

	public AddDeviceBaseFragment createPage() {
		AddDeviceBaseFragment fragment = null;

		// Unknown keys leave fragment null. Because cachedPage then stays null, the next call
		// tries to create it again.
		if (!cacheEnabled || cachedPage == null) {

			if ("select_model".equalsIgnoreCase(pageKey)) {

				fragment = new SelectModelFragment();
			} else if ("select_sensor".equalsIgnoreCase(pageKey)) {
				fragment = new SelectSensorFragment();
			} else if ("press_set".equalsIgnoreCase(pageKey)) {
				fragment = new PressSetFragment();
			} else if ("connecting".equalsIgnoreCase(pageKey)) {
				fragment = new AddDeviceConnectingFragment();
			} else if ("add_result".equalsIgnoreCase(pageKey)) {
				fragment = new AddResultFragment();
			} else if ("add_failed".equalsIgnoreCase(pageKey)) {
				fragment = new AddFailedFragment();
			} else if ("gateway".equalsIgnoreCase(pageKey)) {
				fragment = new AddDeviceSelectGatewayFragment();
			}

			if (fragment != null) {
				// Every new fragment shares the activity's deviceState, so values one page sets
				// are seen by the others.
				fragment.setHost(activity.deviceState);
			}
			if (cacheEnabled) {
				cachedPage = fragment;
			}
		} else {
			// For example, a "select_model" page creates a SelectModelFragment on its first call
			// and returns that same instance on every later call.
			fragment = this.cachedPage;
		}

		return fragment;
	}

	final String getPageKey() {
		return this.pageKey;
	}
}
