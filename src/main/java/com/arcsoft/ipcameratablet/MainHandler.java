/*
 * Applies page updates sent as messages by code: grid and no-device view refreshes, the update
 * dialog, download progress, cloud login retries and the refresh interval. Every message is
 * dropped once the page is destroyed.
 */
package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.loosafe17see.ali.R;

import java.util.Iterator;

class MainHandler extends Handler {

	final MainTabletPage page;

	MainHandler(MainTabletPage page) {
		this.page = page;
	}

	public void handleMessage(Message message) {
		if(!this.page.isDestroyed()) {
			TextView textView;
			switch(message.what) {
			// Recomputes the grid pages and redraws; an empty camera list shows the no-device view
			// and hides beforeView and afterView, while a null list leaves those views as they
			// are.
			case 1:
				this.page.updateGridPages();
				this.page.gridAdapter.notifyDataSetChanged();
				if(this.page.cameraItems != null) {
					if(this.page.cameraItems.size() < 1) {
						this.page.findViewById(R.id.no_device_view).setVisibility(View.VISIBLE);
						this.page.beforeView.setVisibility(View.GONE);
						this.page.afterView.setVisibility(View.GONE);
					} else {
						this.page.findViewById(R.id.no_device_view).setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				this.page.gridAdapter.notifyDataSetChanged();
				break;
			case 7:
				this.page.findViewById(R.id.no_device_view).setVisibility(View.VISIBLE);
				this.page.beforeView.setVisibility(View.GONE);
				this.page.afterView.setVisibility(View.GONE);
				break;
			case 8:
				this.page.findViewById(R.id.no_device_view).setVisibility(View.GONE);
				break;
			// Logs each camera's status and schedules a grid refresh; the update dialog opens only
			// while isLoading is set and updates are not suppressed, and isLoading is cleared
			// first so it opens once per load.
			case 9:
				if(!this.page.isDestroyed()) {
					this.resetCameraStatus();
					if(this.page.isLoading && !UpdateManager.isSuppressed()) {
						this.page.isLoading = false;
						this.page.showUpdateDialog(null, false);
					}
				}
				break;
			case 10:
				// download progress: arg1 is the percentage, obj holds the views to update
				Object[] views = (Object[])message.obj;
				int progress = message.arg1;
				// Each target may be a ProgressBar, a TextView or null; with arg1 of 45 a bar is
				// set to 45 and a label reads "Downloading...(45%)".
				if(views != null && views.length > 0) {
					Object[] targets = views;
					int count = views.length;

					for(int i = 0; i < count; ++i) {
						Object target = targets[i];
						if(target != null) {
							if(target instanceof ProgressBar) {
								((ProgressBar)target).setProgress(progress);
							}

							if(target instanceof TextView) {
								textView = (TextView)target;
								Object formatArgs = new String[]{progress + "%"};
								textView.setText(String.format("Downloading...(%s)", (Object[])formatArgs));
							}
						}
					}
				}
				break;
			case 11:
				// Logs in again with the page's stored user id, name, password and callback, only
				// when the cloud is not already logged in.
				if(!CloudManager.isLoggedIn()) {
					CloudManager.login(this.page.userId, this.page.userName, this.page.userPassword, this.page.loginCallback);
					return;
				}
				break;
			case 10013:
				// The interval becomes 60000 ms, that is 60 seconds.
				AppConfig.intervalMs = 60000;
				return;
			default:
				super.handleMessage(message);
			}

		}
	}

	private void resetCameraStatus() {
		Logger.log("MainTabletPage", "resetCameraStatus");
		// The grid refresh at the end is scheduled even when cameraItems is null.
		if(this.page.cameraItems != null) {
			Iterator iterator = this.page.cameraItems.iterator();

			while(iterator.hasNext()) {
				CameraSlot slot = (CameraSlot)iterator.next();
				String tag = "testonline";
				Object[] formatArgs = new Object[]{slot.device.getSrcId(), Boolean.valueOf(slot.device.isOnline()), slot};
				Logger.log(tag, String.format("srcId=[%s], online=[%s], item=[%s]", formatArgs));
				slot.device.isPrivateShare();
			}
		}

		this.page.scheduleGridRefresh();
	}
}
