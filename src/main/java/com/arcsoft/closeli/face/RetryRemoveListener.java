package com.arcsoft.closeli.face;

import android.content.DialogInterface;

/** "Try again" after the registered person could not be removed on leaving. */
class RetryRemoveListener implements DialogInterface.OnClickListener {
	final FaceRegistrationActivity activity;

	RetryRemoveListener(FaceRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.checkRegistrationAndExit();
	}
}
