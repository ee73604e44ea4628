/*
 * Holds the activity from construction, so each click dismisses the dialog and then finishes that
 * registration screen, whichever button was pressed.
 */
package com.arcsoft.closeli.face;

import android.content.DialogInterface;

/** Closes a registration dialog and leaves the registration. */
class FinishRegistrationListener implements DialogInterface.OnClickListener {
	final FaceRegistrationActivity activity;

	FinishRegistrationListener(FaceRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
