package com.arcsoft.closeli.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A time picker dialog whose time is set only by its positive button: with buttons of its own
 * the platform dialog would report the time on every way of closing it.
 */
public class TimePickerDialogCompat extends TimePickerDialog {
    public TimePickerDialogCompat(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    public TimePickerDialogCompat(Context context, int theme, OnTimeSetListener listener, int hourOfDay,
            int minute, boolean is24HourView) {
        super(context, theme, listener, hourOfDay, minute, is24HourView);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            super.onClick(dialog, which);
        }
    }
}
