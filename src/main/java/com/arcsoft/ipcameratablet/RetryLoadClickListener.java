/*
 * Dialog button that closes the dialog, fetches the camera list again and, when
 * AppConfig.startMonitorAfterDelete is set, also starts the device monitor.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.closeli.AppConfig;

class RetryLoadClickListener implements DialogInterface.OnClickListener {

	final MainTabletPage page;

	RetryLoadClickListener(MainTabletPage page) {
		this.page = page;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		this.page.dialog = null;
		this.page.fetchCameraList();
		if(AppConfig.startMonitorAfterDelete) {
			this.page.startDeviceMonitor();
		}

	}
}
