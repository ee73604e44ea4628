/*
 * Handles time picks from the themed picker used from API 11 on. It writes hour and minute into
 * the calendar seeded from the event start, keeping its date and seconds, saves that as the
 * event's new start, updates the start label and hides the keyboard.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeFormatter;

import java.util.Calendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final StartTimeClick outer;
	final Calendar calendar;

	TimeSetListener(StartTimeClick owner, Calendar calendar) {
		this.outer = owner;
		this.calendar = calendar;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		
		outer.outer.event.setStartTime(calendar.getTimeInMillis());
		outer.outer.startTime.setText(TimeFormatter.formatTime(outer.outer.context,
				calendar.getTimeInMillis()));

		DeviceUtils.hideSoftInput(outer.outer.context, view);
	}
}
