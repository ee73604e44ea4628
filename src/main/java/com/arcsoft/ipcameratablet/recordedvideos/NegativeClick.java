/*
 * Cancel button of the start-time picker: it hides the keyboard using the start label as its
 * anchor view, then cancels the picker so no time is applied.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.DialogInterface;

import com.arcsoft.closeli.utils.DeviceUtils;

class NegativeClick implements DialogInterface.OnClickListener {
	final StartTimeClick outer;

	NegativeClick(StartTimeClick owner) {
		this.outer = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DeviceUtils.hideSoftInput(outer.outer.context, outer.outer.startTime);
		dialog.cancel();
	}
}
