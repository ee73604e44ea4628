/*
 * Copies each edit of the title field into the event's formatted time, which uploadClip uses as
 * the clip name. The other two callbacks are empty.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.text.Editable;
import android.text.TextWatcher;

class TitleWatcher implements TextWatcher {
	final ClipSaveDialog outer;

	TitleWatcher(ClipSaveDialog owner) {
		this.outer = owner;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Also fires when showSaveDialog sets the default title, so the event starts out with that
		// title.
		outer.event.setFormattedTime(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
