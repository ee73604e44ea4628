/*
 * Turns epoch milliseconds into date and time text, and finds day bounds, all in one time zone
 * held in static fields shared by the whole app. init and setTimeZone change the zone, its name,
 * the 12/24 hour choice and the locale, and every later call reads them, so a change applies to
 * all text formatted after it. Each format call builds its own SimpleDateFormat from a pattern;
 * many public methods are aliases for a few patterns.
 */
package com.arcsoft.closeli.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats times in the time zone of the camera being shown. The zone, its name and the 12/24 hour
 * choice are set for the whole app by init or setTimeZone; until then the phone's own are used.
 */
public class TimeFormatter {
    /**
     * Until init or setTimeZone runs, these are the phone's zone and locale, read once when the
     * class loads, with 24 hour times.
     */
    private static TimeZone timeZone = TimeZone.getDefault();
    private static String timeZoneName = "";
    private static boolean use24Hour = true;
    private static Locale locale = Locale.getDefault();

    public static void init(TimeZone zone, String zoneName, String language) {
        setTimeZone(zone, zoneName);
        // The locale changes only when a non-empty language code is given, e.g. "fr"; since the
        // patterns are numeric, it mainly sets the AM/PM marker text.
        if (language != null && language.length() > 0) {
            locale = new Locale(language);
        }
    }

    public static void setTimeZone(TimeZone zone, String zoneName) {
        // A null zone falls back to the phone's zone; the name is stored as given, unchecked, and
        // is only handed back by getTimeZoneName.
        timeZone = zone != null ? zone : TimeZone.getDefault();
        timeZoneName = zoneName;
    }

    public static void setTimeZone(TimeZone zone, String zoneName, boolean is24Hour) {
        setTimeZone(zone, zoneName);
        use24Hour = is24Hour;
    }

    public static String getTimeZoneName() {
        return timeZoneName;
    }

    private static String format(String pattern, long time) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between callers or
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    private static String timePattern() {
        // E.g. 13:05:09 gives "13:05:09", or "01:05:09 PM" in 12 hour mode with an English locale.
        return use24Hour ? "HH:mm:ss" : "hh:mm:ss a";
    }

    // ---- times of day

    public static String formatTime(Context context, long time) {
        return format(timePattern(), time);
    }

    /** Hours and minutes only. */
    public static String formatTimeAlt(Context context, long time) {
        return format(use24Hour ? "HH:mm" : "hh:mm a", time);
    }

    public static String formatTimeAlternate(Context context, long time) {
        return formatTimeAlt(context, time);
    }

    public static String formatStartTime(Context context, long time) {
        return formatTime(context, time);
    }

    public static String formatStartTimeAlt(Context context, long time) {
        return formatTimeAlt(context, time);
    }

    public static String formatEventTime(Context context, long time) {
        return formatTime(context, time);
    }

    /**
     * Ignores the 12/24 hour setting, as do formatTime12, formatTitle and formatFileName.
     */
    public static String formatTime24(Context context, long time) {
        return format("HH:mm:ss", time);
    }

    public static String formatTime12(Context context, long time) {
        return format("hh:mm:ss a", time);
    }

    public static String formatShort(Context context, long time) {
        return formatTimeAlt(context, time);
    }

    // ---- dates

    public static String formatDate(Context context, long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDay(Context context, long time) {
        return formatDate(context, time);
    }

    /** Date and time, separated by one space. */
    public static String formatDateTime(Context context, long time) {
        return format("yyyy-MM-dd " + timePattern(), time);
    }

    public static String formatLong(Context context, long time) {
        return formatDateTime(context, time);
    }

    public static String formatTitle(Context context, long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** A name usable as a file name: no blanks, colons or slashes. */
    public static String formatFileName(Context context, long time) {
        return format("yyyyMMdd_HHmmss", time);
    }

    // ---- day bounds, in the set zone

    public static long getDayStart(long time) {
        // Clears the time of day in the set zone, not the phone's, so one instant can fall on
        // different days for different cameras.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day holding time. */
    public static long getDayEnd(long time) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(getDayStart(time));
        // Adding a calendar day rather than 24 hours keeps days of 23 or 25 hours right; the next
        // midnight minus 1 ms gives e.g. 23:59:59.999.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static Long getEndTime(long time) {
        return Long.valueOf(getDayEnd(time));
    }
}
