package com.arcsoft.closeli;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;

class RetryBindListener implements DialogInterface.OnClickListener {
	RetryBindListener(MainPhonePage owner, CameraDevice camera, CameraItemView holder) {
		page = owner;
		this.camera = camera;
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Retry button that sends the switch command again for the same camera and row view.
		page.sendSwitchCommand(camera, holder);
	}
	
	final MainPhonePage page;
	final CameraDevice camera;
	final CameraItemView holder;
}
