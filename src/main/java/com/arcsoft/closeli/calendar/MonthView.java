/*
 * Draws one month as a seven-column, six-row grid and turns taps on it into navigation. The
 * constructor and setSelectedTime set the shared time and rebuild the grid cursor through refresh.
 * loadEvents reads per-day recording counts in the background and hands them to setEventMap. Both
 * onDraw and onTouchEvent then look days up by the key that dayKey builds. A tap on a marked day
 * broadcasts that day's group index and finishes the hosting Activity, while a tap on any other
 * day of the month passes that day to the listener without a slide.
 */
package com.arcsoft.closeli.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.homelink.query.RecordVideoQuery;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One month of the calendar page as a grid of six weeks. Days with recordings are marked; tapping
 * one tells the recorded-videos page which day group to show (broadcast videodatechange with
 * grouppos) and closes the calendar. Tapping another day of the month only selects it.
 */
public class MonthView extends View {
    /**
     * Receives days picked inside this month; onTouchEvent always passes false as the second
     * argument, so no slide is asked for.
     */
    private final DateChangeListener listener;
    /**
     * Together with macId and mode, passed unchanged to RecordVideoQuery.buildDateCountMap to pick
     * this device's records.
     */
    private final String sourceId;
    private final String macId;
    private final int mode;
    /**
     * The selected day: its year and month choose the grid built in refresh, and its monthDay is
     * the day drawn in red.
     */
    private final Time time = new Time();
    /**
     * Keyed by dayKey strings; it is never null, because setEventMap replaces null with an empty
     * map.
     */
    private HashMap<String, DayEntry> eventMap = new HashMap<String, DayEntry>();
    /**
     * Built by refresh; onDraw and onTouchEvent dereference it, so refresh must run before the
     * first draw, which the constructor ensures.
     */
    private MonthGridCursor cursor;
    private int selectionMode;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthView(Context context, DateChangeListener listener, String sourceId, String macId, int mode) {
        super(context);
        this.listener = listener;
        this.sourceId = sourceId;
        this.macId = macId;
        this.mode = mode;
        time.set(System.currentTimeMillis());
        float density = context.getResources().getDisplayMetrics().density;
        // Text size scales with screen density, for example 28 pixels at density 2.
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(0xFF2AD998);
        setFocusable(true);
        refresh();
    }

    public void setSelectedTime(Time selected) {
        time.set(selected);
        // normalize recomputes the fields after out-of-range values, such as a day past the
        // month's end, before the grid is rebuilt.
        time.normalize(true);
        refresh();
    }

    public Time getTime() {
        return time;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    /** Rebuilds the grid for the month of the selected time and redraws. */
    public void refresh() {
        // The week start comes from the default Calendar, so the column of day 1 shifts between
        // Sunday-first and Monday-first locales.
        cursor = new MonthGridCursor(time.year, time.month, time.monthDay, Calendar.getInstance().getFirstDayOfWeek());
        invalidate();
    }

    public void setEventMap(HashMap<String, DayEntry> eventMap) {
        this.eventMap = eventMap != null ? eventMap : new HashMap<String, DayEntry>();
        invalidate();
    }

    /** Reads the days with recordings of this device from the record table, off the main thread. */
    public void loadEvents() {
        new BaseAsyncTask<Void, Void, HashMap<String, DayEntry>>() {
            @Override
            protected HashMap<String, DayEntry> doInBackground(Void... params) {
                HashMap<String, DayEntry> map = new HashMap<String, DayEntry>();
                // A day gets status 1 only when its count is above zero; keys are kept as
                // returned, so a lookup hits only when the key has exactly dayKey's form.
                for (Map.Entry<String, DateCount> e : RecordVideoQuery.buildDateCountMap(getContext(), sourceId, mode, macId).entrySet()) {
                    DayEntry entry = new DayEntry();
                    entry.setIndex(e.getValue().getIndex());
                    entry.setDate(e.getKey());
                    entry.setStatus(e.getValue().getCount() > 0 ? 1 : 0);
                    map.put(e.getKey(), entry);
                }
                return map;
            }

            @Override
            protected void onPostExecute(HashMap<String, DayEntry> map) {
                // The new map replaces the old one whole, so days missing from it lose their mark.
                setEventMap(map);
            }
        }.execute();
    }

    /** Called when the slide to this view has ended. */
    public void onSwitched() {
        invalidate();
    }

    private static String dayKey(int year, int month, int day) {
        // The month index is 0-based and printed plus one, so month 0, day 5 of year 7 gives
        // "0007/01/05".
        return String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, day);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 7; column++) {
                // Cells holding days of the neighboring months stay blank.
                if (!cursor.isWithinCurrentMonth(row, column)) {
                    continue;
                }
                int day = cursor.getDayAt(row, column);
                float cx = column * cellWidth + cellWidth / 2;
                float cy = row * cellHeight + cellHeight / 2;
                DayEntry entry = eventMap.get(dayKey(cursor.getYear(), cursor.getMonth(), day));
                if (entry != null && entry.getStatus() == 1) {
                    // The radius is the smaller cell side divided by 2.5, for example 32 for cells
                    // of 100 by 80 pixels.
                    canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2.5f, markPaint);
                }
                textPaint.setColor(day == time.monthDay ? Color.RED : Color.BLACK);
                // ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down and centers the digits on cy.
                canvas.drawText(String.valueOf(day), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts; the size check keeps the divisions below from running before layout
        // gives the view a size.
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // Maps the touch to a cell: x 350 on a view 700 pixels wide gives column 3. The int
            // cast truncates toward zero, so a touch slightly left of the view still lands in
            // column 0.
            int column = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() * 6 / getHeight());
            if (row >= 0 && row < 6 && column >= 0 && column < 7 && cursor.isWithinCurrentMonth(row, column)) {
                int day = cursor.getDayAt(row, column);
                DayEntry entry = eventMap.get(dayKey(cursor.getYear(), cursor.getMonth(), day));
                if (entry != null && entry.getStatus() == 1) {
                    Intent intent = new Intent("com.loosafe17see.ali.videodatechange");
                    intent.putExtra("com.loosafe17see.ali.grouppos", entry.getIndex());
                    getContext().sendBroadcast(intent);
                    // The calendar closes only when it is hosted directly by an Activity.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                } else {
                    // Copies the selected time so that only monthDay changes; normalize then
                    // recomputes the derived fields before the listener gets the copy.
                    Time selected = new Time(time);
                    selected.monthDay = day;
                    selected.normalize(true);
                    listener.setDate(selected, false);
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }
}
