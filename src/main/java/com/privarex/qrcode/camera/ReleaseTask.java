/*
 * Background task that waits two seconds, then cancels autofocus on the given AutoFocusManager; an
 * interrupted wait still leads to the cancel.
 */
package com.privarex.qrcode.camera;

import android.os.AsyncTask;

final class ReleaseTask extends AsyncTask<Object, Object, Object> {
	final AutoFocusManager autoFocusManager;

	ReleaseTask(AutoFocusManager utils) {
		super();
		autoFocusManager = utils;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// wait 2 seconds before cancelling auto focus
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {}
		autoFocusManager.cancel();
		return null;
	}
}
