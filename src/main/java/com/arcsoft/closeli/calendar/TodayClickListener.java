package com.arcsoft.closeli.calendar;

import android.text.format.Time;
import android.view.View;

/**
 * Moves the calendar to today, sliding when today is in another month than the one shown.
 */
class TodayClickListener implements View.OnClickListener {
    final MonthActivity activity;

    TodayClickListener(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Time now = new Time();
        now.set(System.currentTimeMillis());
        now.normalize(true);
        activity.setDate(now, activity.selectedTime.month != now.month || activity.selectedTime.year != now.year);
    }
}
