/*
 * Handles the XMPP reply to a camera switch command sent from a list row. If the activity is
 * finishing it returns at once, so no dialog or view is touched during teardown. Otherwise it
 * closes the progress dialog. A response of 0 hides the switch, sets device status 1, saves the
 * camera and redraws the list. Any other response shows a failure toast and resets the switch to
 * unchecked.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

class DeviceOperationCallback implements XmppCallback {
	DeviceOperationCallback(MainPhonePage owner, CameraItemView holder, CameraDevice camera) {
		page = owner;
		this.holder = holder;
		this.camera = camera;
	}

	@Override
	public void onXmppResult(String requestId, XmppMessage message, MessageResult messageResult) {
		if (page.getActivity().isFinishing())
			return;
		page.dismissProgressDialog();
        if (messageResult.getResponse() == 0) {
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
