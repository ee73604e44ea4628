package com.arcsoft.closeli.calendar;

import android.text.format.Time;

/**
 * Told when the calendar moves to another day. forceUpdate is true for a move to another month,
 * which slides the month view; false redraws the same month in place.
 */
public interface DateChangeListener {
    void setDate(Time time, boolean forceUpdate);
}
