/*
 * OK handler of the message dialog shown by ClipSaveDialog; it only dismisses that dialog.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.DialogInterface;

class DismissClick implements DialogInterface.OnClickListener {
	final ClipSaveDialog outer;

	DismissClick(ClipSaveDialog owner) {
		this.outer = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
