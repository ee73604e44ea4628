/*
 * Applies a date chosen in the picker dialog to the month screen through the title listener's
 * activity, and ignores years outside 1900 to 2100.
 */
package com.arcsoft.closeli.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.arcsoft.closeli.utils.DeviceUtils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final TitleClickListener parent;

    DateSetListener(TitleClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (year >= 1900 && year <= 2100) {
            // Only a new month or year moves the calendar; picking another day in the month
            // already shown changes nothing, though the keyboard is still hidden.
            if ((parent.activity.selectedTime.year != year) || (parent.activity.selectedTime.month != month)) {
                parent.activity.selectedTime.set(dayOfMonth, month, year);
                parent.activity.selectedTime.normalize(true);
                parent.activity.setDate(parent.activity.selectedTime, true);
            }
            DeviceUtils.hideKeyboard(parent.activity, view);
        }
    }

}
