/*
 * Asks PurchaseManager for the device's info in the background, sleeping 500 ms between failed
 * lookups, until a non-null result arrives. It returns null once the task is cancelled. The result
 * is handed to the listener on completion.
 */
package com.arcsoft.ipcameratablet;

import android.os.SystemClock;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.DeviceInfo;

/**
 * Polls for the device info of a device until it is available or the task is cancelled.
 */
public class DeviceInfoLoadTask extends BaseAsyncTask<Void, Void, DeviceInfo> {
	private final String deviceId;
	private final DeviceProbeListener listener;

	public DeviceInfoLoadTask(String deviceId, DeviceProbeListener listener) {
		super();
		this.deviceId = deviceId;
		this.listener = listener;
	}

	@Override
	protected DeviceInfo doInBackground(Void... params) {
		DeviceInfo deviceInfo = null;
		do {
			deviceInfo = PurchaseManager.getDeviceInfoById(deviceId, true);
			// Cancellation is checked both after the lookup and after the sleep, so a cancel
			// during either step ends the loop at once and discards any result just fetched.
			if (isCancelled()) {
				deviceInfo = null;
				break;
			}
			if (deviceInfo == null) {
				SystemClock.sleep(500L);
			}
			if (isCancelled()) {
				deviceInfo = null;
				break;
			}
		} while (deviceInfo == null);
		return deviceInfo;
	}

	@Override
	protected void onPostExecute(DeviceInfo result) {
		// A null listener is allowed; the result is then dropped.
		if (listener != null) {
			listener.onProbeResult(this, result);
		}
	}
}
