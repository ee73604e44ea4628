package com.arcsoft.closeli.calendar;

import android.view.View;

/**
 * The calendar header goes back to today in place, without switching views.
 */
class TodayTitleClickListener implements View.OnClickListener {
    final MonthActivity activity;

    TodayTitleClickListener(MonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshToNow();
    }
}
