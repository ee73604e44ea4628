/*
 * Confirm listener for the play mode dialog. It dismisses the dialog and, if playMode differs from
 * the camera's current play record mode, shows loading and starts PlayRecordModeSaveTask.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.esd.Profile;

class PlayRecordModeConfirmListener implements android.content.DialogInterface.OnClickListener {
	final CameraSettingActivity activity;

	PlayRecordModeConfirmListener(CameraSettingActivity cameraSettingActivity) {
		this.activity = cameraSettingActivity;
	}

	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		if (this.activity.playMode != this.activity.camera
				.getPlayRecordMode()) {
			Profile profile = new Profile();
			// The profile carries only iViewTimeline, set to the new mode.
			profile.iViewTimeline = this.activity.playMode;
			this.activity.showLoading();
			new PlayRecordModeSaveTask(this, profile).execute(new Void[0]);
		}
		// Cleared on both paths.
		this.activity.dialog = null;
	}
}
