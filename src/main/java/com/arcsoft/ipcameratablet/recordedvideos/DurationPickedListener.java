/*
 * Applies a picked duration by updating the label and moving the event's end to its start plus the
 * duration.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import com.arcsoft.closeli.utils.DurationFormatter;
import com.arcsoft.closeli.widget.DurationPickerListener;

class DurationPickedListener implements DurationPickerListener {
	final ClipSaveDialog outer;

	DurationPickedListener(ClipSaveDialog owner) {
		this.outer = owner;
	}

	@Override
	public void onDurationSet(int m, int s) {
		// Example: 1 min 30 s gives 90000 ms; 0:00 is ignored, leaving label and end time
		// unchanged.
		final long d = (m * 60 + s) * 1000;
		if (d > 0) {
			outer.durationTime.setText(DurationFormatter.formatClock(m, s));
			outer.event.setEndTime(d + outer.event.getStartTime());
		}
	}
}
