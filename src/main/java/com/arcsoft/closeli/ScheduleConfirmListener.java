package com.arcsoft.closeli;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;

/** The user confirmed turning a scheduled camera on or off by hand: the command goes out. */
class ScheduleConfirmListener implements DialogInterface.OnClickListener {
	ScheduleConfirmListener(MainPhonePage owner, CameraDevice camera, CameraItemView holder) {
		page = owner;
		this.camera = camera;
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.sendSwitchCommand(camera, holder);
	}

	final MainPhonePage page;
	final CameraDevice camera;
	final CameraItemView holder;
}
