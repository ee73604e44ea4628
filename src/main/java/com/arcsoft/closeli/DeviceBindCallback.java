/*
 * Handles the purchase result for turning on a camera from its list row. The progress dialog is
 * closed first in every case. Error code 0 hides the row's switch, sets device status 1, saves the
 * camera and redraws the list. Any other code shows a failure toast and resets the switch to
 * unchecked.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class DeviceBindCallback implements PurchaseCallback {
	DeviceBindCallback(MainPhonePage owner, CameraItemView holder, CameraDevice camera) {
		page = owner;
		this.holder = holder;
		this.camera = camera;
	}

	@Override
	public void onPurchaseResult(String requestId, int accountId, int statusCode, Object data, int errorCode) {
		page.dismissProgressDialog();
		if (errorCode == 0) {
			holder.turnOnSwitch.setVisibility(View.GONE);
			camera.setDeviceStatus(1);
			page.cameraDatabase.saveCamera(camera);
			page.refreshCameraListView();
		} else {
			DeviceUtils.showToast(page.context, R.string.common_fail_et);
			holder.turnOnSwitch.setChecked(false, false);
		}
	}

	final MainPhonePage page;
	final CameraItemView holder;
	final CameraDevice camera;
}
