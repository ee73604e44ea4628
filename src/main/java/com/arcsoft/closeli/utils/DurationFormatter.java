/*
 * Formats a duration in seconds as minutes:seconds and a clock time as hours:minutes, each part
 * zero-padded to two digits. Both go through one Formatter writing into a shared StringBuilder,
 * and each call clears the builder first so the result holds only its own text.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;

import com.loosafe17see.ali.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * @Description: 日期格式化
 */
public class DurationFormatter {
    private final static String TAG = DurationFormatter.class.getSimpleName();

    private static StringBuilder builder = new StringBuilder();
    private static Formatter formatter = new Formatter(builder, Locale.getDefault());
    private static final Object[] formatArgs = new Object[5];

    /**
     * 时长格式化，00:00
     *
     * @param time 时长
     * @return 返回时长，00:00
     */
    public static String formatDuration(Context context, long time) {

        if (time < 0) {
            return context.getResources().getString(R.string.common_prompt_unknown);
        }

        builder.setLength(0);

        final Object[] timeArgs = formatArgs;

        timeArgs[0] = time / (60 * 60);
        timeArgs[1] = (time / 60);
        timeArgs[2] = (time / 60) % 60;
        timeArgs[3] = time;
        timeArgs[4] = time % 60;

        // Only arguments 2 and 5 are used, the total minutes and the leftover seconds, so hours
        // fold into minutes: 3725 gives 62:05.
        return formatter.format("%2$02d:%5$02d", timeArgs).toString();
    }

    /**
     * 日历时间格式化，00:00
     *
     * @return 时间，00:00
     */
    public static String formatClock(int hourOfDay, int minute) {
        builder.setLength(0);
        return formatter.format("%1$02d:%2$02d", hourOfDay, minute).toString();
    }

}
