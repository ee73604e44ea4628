/*
 * Time helpers that read the default time zone into a TimeZoneSetting, format millisecond
 * durations as clock text, and take the first space-separated token of a time string.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.timezone.TimeZoneSetting;

import java.util.TimeZone;

public class TimeUtils {
    public static TimeZoneSetting getTimeZoneSetting() {
        TimeZoneSetting setting = new TimeZoneSetting();
        try {
            // The raw offset is in milliseconds and excludes daylight saving. On failure, the
            // setting is returned with whatever had been set.
            setting.rawOffset = TimeZone.getDefault().getRawOffset();
            setting.id = TimeZone.getDefault().getID();
        } catch (Exception e) {
            ClLogger.logWarnWithException("TimeZoneUtils", e, "getTimeZoneSetting");
        }
        return setting;
    }
    
    public static String formatDuration(long durationMs, boolean includesHundredsOfSeconds) {
        long totalSeconds = durationMs / 1000;
        long totalMinutes = totalSeconds / 60;
        // Worked example: 3723456 ms gives 3723 s, 62 min and 1 h, leaving 2 min and 3 s, printed
        // as "01:02:03.45".
        long hours = totalMinutes / 60;
        
        long minutes = totalMinutes - 60 * hours;
        long seconds = totalSeconds - totalMinutes * 60;

        StringBuilder sb = new StringBuilder();
        // Hours appear only when non-zero, so 125000 ms prints "02:05". Minutes and seconds are
        // always two digits.
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours);
            sb.append(':');
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append(':');
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);
        
        if (includesHundredsOfSeconds) {
            sb.append('.');
            // The leftover milliseconds are divided by 10, so 456 ms gives 45.
            long hundredsOfSeconds = (durationMs - totalSeconds * 1000) / 10;
            if (hundredsOfSeconds < 10) {
                sb.append('0');
            }
            sb.append(hundredsOfSeconds);
        }
        return sb.toString();
    }
    
    public static String extractFirstToken(Context context, String timeString) {
        if (TextUtils.isEmpty(timeString)) {
            return "";
        }
        // Splits on single spaces: "12:30 PM" gives "12:30", while a leading space yields an empty
        // first token.
        String[] strs = timeString.split(" ");
        if (strs == null || strs.length <= 0) {
            return "";
        }
        return strs[0];
    }
}
