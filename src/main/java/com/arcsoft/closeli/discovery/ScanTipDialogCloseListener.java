/*
 * Closes QrCodeFragment's non-cancelable scan tip dialog; it is the only close action that dialog
 * gets.
 */
package com.arcsoft.closeli.discovery;

import android.app.AlertDialog;
import android.view.View;

class ScanTipDialogCloseListener implements View.OnClickListener {
	final QrCodeFragment fragment;
	final AlertDialog dialog;

	ScanTipDialogCloseListener(QrCodeFragment qrcodefragment, AlertDialog alertdialog) {
		fragment = qrcodefragment;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
