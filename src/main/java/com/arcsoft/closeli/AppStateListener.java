/*
 * Forwards app lifecycle events to the main page: activation logs and refreshes the camera list
 * view, while suspension only logs.
 */
package com.arcsoft.closeli;

class AppStateListener implements AppLifecycleListener {
	AppStateListener(MainPhonePage owner) {
		page = owner;
	}

	@Override
	public void onAppActivated() {
		Logger.log("MainPhonePage", "on app activated");
		page.refreshCameraListView();
	}

	@Override
	public void onAppSuspended() {
		Logger.log("MainPhonePage", "on app suspended");
	}
	
	final MainPhonePage page;
}
