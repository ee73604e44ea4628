/*
 * Steps the calendar back one month from the activity's selected time and asks the activity to
 * slide there.
 */
package com.arcsoft.closeli.calendar;

import android.text.format.Time;
import android.view.View;

/**
 * Moves the calendar to the previous month.
 */
class PrevClickListener implements View.OnClickListener {
    final MonthActivity activity;

    PrevClickListener(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Time time = new Time(activity.selectedTime);
        // Day 1 is set first so that a day 31 cannot roll past a shorter month; month 0 minus one
        // normalizes to month 11 of the previous year.
        time.monthDay = 1;
        time.month--;
        time.normalize(true);
        activity.setDate(time, true);
    }
}
