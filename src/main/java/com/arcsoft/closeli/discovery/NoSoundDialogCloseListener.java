/*
 * Closes the no-sound help dialog that QrCodeFragment.showNoSoundDialog builds, keeping the
 * fragment next to the dialog it dismisses.
 */
package com.arcsoft.closeli.discovery;

import android.app.AlertDialog;
import android.view.View;

class NoSoundDialogCloseListener implements View.OnClickListener {
	final QrCodeFragment fragment;
	final AlertDialog dialog;

	NoSoundDialogCloseListener(QrCodeFragment qrcodefragment, AlertDialog alertdialog) {
		fragment = qrcodefragment;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
