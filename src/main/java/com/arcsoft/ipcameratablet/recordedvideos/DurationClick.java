/*
 * Click handler for the duration row; it forwards to showDurationPicker on the owning clip dialog.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.view.View;

class DurationClick implements View.OnClickListener {
	final ClipSaveDialog outer;

	DurationClick(ClipSaveDialog owner) {
		this.outer = owner;
	}

	@Override
	public void onClick(View v) {
		outer.showDurationPicker();
	}
};
