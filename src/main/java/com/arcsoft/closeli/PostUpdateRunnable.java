package com.arcsoft.closeli;

/**
 * Runs on the UI thread after the update check: asks again for the cameras' firmware status,
 * showing the update dialog only when the update was not started automatically.
 */
class PostUpdateRunnable implements Runnable {
	PostUpdateRunnable(MainPhonePage owner, boolean autoUpdate) {
		page = owner;
		this.autoUpdate = autoUpdate;
	}

	@Override
	public void run() {
		page.refreshCameraStatus(true, !autoUpdate);
	}

	final MainPhonePage page;
	final boolean autoUpdate;
}
