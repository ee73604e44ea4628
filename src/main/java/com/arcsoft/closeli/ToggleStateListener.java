/*
 * Dialog button handler that sets a row's switch to the opposite of the given state; for example,
 * state true leaves the switch unchecked.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class ToggleStateListener implements DialogInterface.OnClickListener {
	ToggleStateListener(MainPhonePage owner, CameraItemView holder, boolean state) {
		page = owner;
		this.holder = holder;
		enabled = state;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		holder.turnOnSwitch.setChecked(!enabled, false);
	}
	
	final MainPhonePage page;
	final CameraItemView holder;
	final boolean enabled;
}
