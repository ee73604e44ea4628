package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class RemoveCameraConfirmListener implements View.OnClickListener {
	RemoveCameraConfirmListener(MainPhonePage owner, CameraDevice camera) {
		page = owner;
		this.camera = camera;
	}

	@Override
	public void onClick(View view) {
		// Starts the Wi-Fi change for the camera before closing page.currentDialog, which must be
		// set when this is clicked.
		page.chooseCameraType(camera);
		page.currentDialog.dismiss();
	}

	final MainPhonePage page;
	final CameraDevice camera;
}
