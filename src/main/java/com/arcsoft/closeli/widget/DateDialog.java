package com.arcsoft.closeli.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/** The date picker of the calendar: a month and day to jump to. */
public class DateDialog extends DatePickerDialog {
    public DateDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
