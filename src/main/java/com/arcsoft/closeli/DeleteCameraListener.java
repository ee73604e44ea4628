/*
 * Dialog button handler: it closes the dialog, calls startUpdate on the bound camera, then redraws
 * the camera list.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;

class DeleteCameraListener implements DialogInterface.OnClickListener {
	DeleteCameraListener(MainPhonePage owner, CameraDevice camera) {
		page = owner;
		this.camera = camera;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		camera.startUpdate();
		page.refreshCameraListView();
	}
	
	final MainPhonePage page;
	final CameraDevice camera;
}
