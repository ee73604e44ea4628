/*
 * Done button of the start-time picker; it passes the click, with its button code, to the picker's
 * own onClick handler.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.DialogInterface;

class PositiveClick implements DialogInterface.OnClickListener {
	final StartTimeClick outer;

	PositiveClick(StartTimeClick owner) {
		this.outer = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.outer.timePicker.onClick(dialog, which);
	}
}
