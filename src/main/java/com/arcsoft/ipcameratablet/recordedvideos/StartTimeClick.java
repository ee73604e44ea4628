/*
 * Opens a time picker for the clip's start time. A calendar is seeded from the event start, the
 * picker is built with the listener matching the SDK level and stored in the owner's timePicker
 * field, its buttons are replaced with Done and Cancel handlers, and it is shown. The same
 * calendar goes to the listener, so a pick changes only hour and minute on the event's date.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.app.AlertDialog;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.TimePickerDialogCompat;
import com.loosafe17see.ali.R;

import java.util.Calendar;
import java.util.Date;

class StartTimeClick implements View.OnClickListener {
	final ClipSaveDialog outer;

	StartTimeClick(ClipSaveDialog owner) {
		this.outer = owner;
	}

	@Override
	public void onClick(View v) {
		final Calendar cal = java.util.Calendar.getInstance();
		// The event is read directly here, so setEvent must already have run.
		cal.setTime(new Date(outer.event.getStartTime()));
		// The themed picker is only used from API 11 on
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			outer.timePicker = new TimePickerDialogCompat(outer.context, new LegacyTimeSetListener(this, cal),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					DateFormat.is24HourFormat(outer.context));
		} else {
			outer.timePicker = new TimePickerDialogCompat(outer.context, AlertDialog.THEME_HOLO_LIGHT, new TimeSetListener(this, cal),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					DateFormat.is24HourFormat(outer.context));
		}

		// PositiveClick reaches the picker through outer.timePicker, which is why the picker is
		// stored before its buttons are set.
		outer.timePicker.setButton(AlertDialog.BUTTON_POSITIVE, outer.context
				.getString(R.string.common_done), new PositiveClick(this));
		outer.timePicker.setButton(AlertDialog.BUTTON_NEGATIVE,
				outer.context.getString(R.string.common_btn_cancel),
				new NegativeClick(this));

		outer.timePicker.setTitle(R.string.setting_schedule_turn_off_at);
		outer.timePicker.show();
	}
}
