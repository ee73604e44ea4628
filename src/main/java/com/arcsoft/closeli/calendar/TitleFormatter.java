package com.arcsoft.closeli.calendar;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

/**
 * The month view's title: month and year of the given time, in the user's locale.
 */
class TitleFormatter {
    static String format(Context context, Time time) {
        return DateUtils.formatDateTime(context, time.toMillis(true),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }
}
