/*
 * Draws a scrollable, zoomable time ruler with a cursor fixed at the centre whose time is
 * centerTime. Recorded sections are bars in the middle third, events are marks above them, and
 * local-time ticks and labels sit below. Every move goes through setCenter, which clamps
 * centerTime between startBoundary and endBoundary and tells the delegate; the TimelineScroller
 * callbacks and the Scroller polled in computeScroll move it through moveBy. Once the finger is up
 * and no fling runs, settle reports the clip under the cursor. Data is read from the
 * TimelineDataManager singleton on each draw and query.
 */
package com.arcsoft.closeli.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.data.EventEntry;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.data.TimelineRoster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The recording timeline under the player: time runs left to right, the cursor in the middle
 * marks the time shown. Recorded sections and events come from TimelineDataManager. A drag or
 * fling moves the time, a pinch zooms; the delegate hears the moves and the record picked when
 * the finger lets go. In manager mode a range can be selected from the cursor.
 */
public class Timeline extends View {
    /** How many days back the timeline reaches. */
    public static final int MAX_TIMELINE_DATE = 30;
    /** How many days the timeline shows: the recording days of the camera on screen. */
    public static int visibleDays = MAX_TIMELINE_DATE;
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    /** Zoom, in pixels per hour: from a day on the screen to a few minutes. */
    private static final double MIN_SCALE = 20;
    /**
     * At density 1 the maximum, 2400 px per hour, is 1.5 s per pixel, and the minimum, 20 px per
     * hour, is 3 minutes per pixel.
     */
    private static final double MAX_SCALE = 2400;
    /** The longest range that can be selected, in minutes. */
    private static final long MAX_SELECTION_MINUTES = 30;

    TimelineListener timelineListener;
    int viewWidth;
    final float flingThreshold;
    final float minFlingVelocity;
    final float maxFlingVelocity;
    /**
     * Kept at least 1 even when the platform's maximum and minimum fling velocities are equal.
     */
    final float flingVelocityRange;
    final float densScaleFactor;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Scroller scroller;
    /**
     * Highest time given to setCurrentTime, capped at the clock when it was given; endBoundary
     * takes the later of it and the current clock.
     */
    long latestTime;
    final TimelineScroller timelineScroller;
    final TimelineScaleListener scaleListener;

    private final GestureDetector gestureDetector;
    private final TimelineGestureListener gestureListener;
    private final TimelineScaleDetector scaleDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat format12 = new SimpleDateFormat("h a", Locale.getDefault());
    private final SimpleDateFormat format12Minutes = new SimpleDateFormat("h:mm a", Locale.getDefault());

    private long centerTime = System.currentTimeMillis();
    /**
     * Pixels per hour before scaleRatio and density are applied; 120 means one hour per 120 dp.
     */
    private double scaleFactor = 120;
    private float scaleRatio = 1.0f;
    private int scaleDays = MAX_TIMELINE_DATE;
    private int recordDays = MAX_TIMELINE_DATE;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean is24Hour = true;
    private boolean managerMode;
    private boolean liveMode = true;
    private boolean touching;
    private boolean scaling;
    /**
     * A start of 0 means no selection, and an end of 0 means the selection ends at the cursor.
     */
    private long selectedStartTime;
    private long selectedEndTime;
    /**
     * Scroller x already applied, so computeScroll moves only by the difference since the previous
     * frame.
     */
    private int lastScrollX;

    public Timeline(Context context) {
        this(context, null);
    }

    public Timeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        densScaleFactor = getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        flingVelocityRange = Math.max(1f, maxFlingVelocity - minFlingVelocity);
        flingThreshold = minFlingVelocity * 2;
        scroller = new Scroller(context);
        // onScroll inverts its delta, while onAnimate and onSetOffset pass their offset straight
        // to moveBy.
        timelineScroller = new TimelineScroller() {
            @Override
            public void onScroll(float delta) {
                moveBy(-delta);
            }

            @Override
            public void onStart() {
                notifyScrolling(true);
            }

            @Override
            public void onScrollBy(float ax, float deltaY) {
                if (viewWidth > 0) {
                    // Zooms by the vertical delta relative to the width: width 1000 and deltaY 100
                    // multiply scaleFactor by 1.1, and applyScale then clamps the result.
                    applyScale(scaleFactor * (1 + deltaY / viewWidth));
                }
            }

            @Override
            public void onAnimate(float offset, double sxy) {
                moveBy(offset);
            }

            @Override
            public void onStop() {
                notifyScrolling(false);
            }

            @Override
            public void onSetOffset(float offset, boolean animate) {
                moveBy(offset);
            }
        };
        gestureListener = new TimelineGestureListener(this, null);
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleListener = new TimelineScaleListener(this, null);
        scaleDetector = new TimelineScaleDetector(this, context, scaleListener);
        paint.setTextSize(11 * densScaleFactor);
        setTimeZone(timeZone);
    }

    // ----- geometry -----

    private double msPerPixel() {
        // E.g. scaleFactor 120, scaleRatio 1 and density 2 give 240 px per hour, which is 15000 ms
        // per pixel.
        return HOUR / (scaleFactor * scaleRatio * densScaleFactor);
    }

    float timeToPosition(long time) {
        // The middle of the view is centerTime. With width 1080 and 15000 ms per pixel, a time one
        // hour later lands at 540 + 240 = 780.
        return (float) (viewWidth / 2f + (time - centerTime) / msPerPixel());
    }

    private long positionToTime(float x) {
        return centerTime + (long) ((x - viewWidth / 2f) * msPerPixel());
    }

    private long endBoundary() {
        return Math.max(latestTime, System.currentTimeMillis());
    }

    private long startBoundary() {
        // Reaches back the smaller of scaleDays and recordDays, at least one day; e.g. 30 and 7
        // give 7 days before endBoundary.
        return endBoundary() - Math.max(1, Math.min(scaleDays, recordDays)) * DAY;
    }

    private void moveBy(float pixels) {
        setCenter(centerTime + (long) (pixels * msPerPixel()));
    }

    private void setCenter(long time) {
        // Notifies and redraws only when the clamped time really changes, so repeated calls with
        // the same time stay silent.
        long clamped = Math.max(startBoundary(), Math.min(endBoundary(), time));
        if (clamped != centerTime) {
            centerTime = clamped;
            if (timelineListener != null) {
                timelineListener.onTimeChanged(centerTime);
            }
            invalidate();
        }
    }

    private void notifyScrolling(boolean scrolling) {
        if (timelineListener != null) {
            timelineListener.onScrollingChanged(scrolling);
        }
    }

    /** Where a touch lands: the cursor stays the reference, only the touch state is kept. */
    void touchAt(float x) {
        touching = true;
        // Stops a running fling so the timeline holds where it was touched.
        scroller.forceFinished(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled timeline consumes nothing, so neither the delegate nor the position sees the
        // event.
        if (!isEnabled()) {
            return false;
        }
        if (timelineListener != null) {
            timelineListener.onTouch(event);
        }
        // The scale detector gets every event, but the gesture detector gets them only when no
        // pinch is under way, so a pinch does not also drag.
        scaleDetector.onTouchEvent(event);
        if (!scaleListener.isScaling()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset so that a new fling is counted from x 0 in computeScroll.
            lastScrollX = 0;
            notifyScrolling(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            gestureListener.setDragging(false);
            // Without a fling the gesture is over now; with a fling, computeScroll settles once it
            // ends.
            if (scroller.isFinished()) {
                settle();
            }
        }
        // Consumes the whole stream so the view keeps receiving the later events of the gesture.
        return true;
    }

    /** The finger is off and the timeline stands: the delegate gets the record at the cursor. */
    private void settle() {
        notifyScrolling(false);
        if (timelineListener != null) {
            timelineListener.onItemSelected(findItemAt(centerTime), centerTime, false);
        }
    }

    @Override
    public void computeScroll() {
        // Scroller reports absolute x. For example, currX 300 after 200 gives moveBy(-100), the
        // same sign flip as a drag.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            moveBy(-(x - lastScrollX));
            lastScrollX = x;
            if (timelineListener != null) {
                timelineListener.onScrollAnimation(true, centerTime);
            }
            // On the last frame the delegate hears that the animation ended, and settle picks the
            // record if the finger is already up.
            if (scroller.isFinished()) {
                lastScrollX = 0;
                if (timelineListener != null) {
                    timelineListener.onScrollAnimation(false, centerTime);
                }
                if (!touching) {
                    settle();
                }
            }
            // Requests another frame; the next computeScroll finds the scroller done and the loop
            // stops.
            postInvalidateOnAnimation();
        }
    }

    // ----- drawing -----

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // Recording bars take the middle third of the height, and the labels sit in the bottom
        // third.
        int barTop = height / 3;
        int barBottom = height * 2 / 3;
        canvas.drawColor(Color.rgb(0x22, 0x22, 0x22));

        TimelineRoster roster = TimelineDataManager.getInstance().getData();
        if (roster != null) {
            paint.setColor(Color.rgb(0x2d, 0xb7, 0xf5));
            for (int i = 0; i < roster.getSectionCount(); i++) {
                TimelineItem item = roster.getSection(i);
                float left = timeToPosition(item.getStartTime());
                float right = timeToPosition(item.getStartTime() + item.getDuration());
                // Only sections that overlap the view are drawn, each at least 1 px wide so short
                // ones stay visible at low zoom.
                if (right >= 0 && left <= viewWidth) {
                    canvas.drawRect(left, barTop, Math.max(right, left + 1), barBottom, paint);
                }
            }
            paint.setColor(Color.rgb(0xf5, 0xa6, 0x23));
            for (int i = 0; i < roster.getEventCount(); i++) {
                TimelineItem item = roster.getEvent(i);
                float x = timeToPosition(item.getStartTime());
                if (x >= 0 && x <= viewWidth) {
                    // Each event is a mark 2 dp wide and 6 dp tall, standing just above the bars.
                    canvas.drawRect(x - densScaleFactor, barTop - 6 * densScaleFactor, x + densScaleFactor, barTop, paint);
                }
            }
        }

        if (managerMode && hasSelection()) {
            paint.setColor(Color.argb(0x60, 0xff, 0xff, 0xff));
            // Without a fixed end the selection follows the cursor; min and max let it run either
            // way from its start.
            long end = selectedEndTime > 0 ? selectedEndTime : centerTime;
            float a = timeToPosition(Math.min(selectedStartTime, end));
            float b = timeToPosition(Math.max(selectedStartTime, end));
            canvas.drawRect(a, 0, b, height, paint);
        }

        // hour ticks and labels
        long step = scaleFactor >= 600 ? HOUR / 4 : scaleFactor >= 120 ? HOUR : 3 * HOUR;
        // The step is 15 minutes from 600 px/h, one hour from 120 px/h, and three hours below
        // that. Ticks are aligned in local time: the zone offset at centerTime is added before
        // rounding down to the step and removed after. An offset of +5:30, for example, puts
        // hourly ticks on UTC half hours.
        long offset = timeZone.getOffset(centerTime);
        long first = positionToTime(0);
        long tick = ((first + offset) / step) * step - offset;
        paint.setColor(Color.LTGRAY);
        // In 12-hour mode the minute form is used only for 15-minute ticks, where the hour-only
        // form would repeat the same hour.
        SimpleDateFormat format = is24Hour ? format24 : step < HOUR ? format12Minutes : format12;
        // Starts at or left of x 0 and runs one step past the right edge, so labels cut by either
        // edge are still drawn.
        for (long t = tick; t <= positionToTime(viewWidth) + step; t += step) {
            float x = timeToPosition(t);
            canvas.drawLine(x, barBottom, x, barBottom + 6 * densScaleFactor, paint);
            canvas.drawText(format.format(new Date(t)), x + 2 * densScaleFactor, height - 4 * densScaleFactor, paint);
        }

        // cursor
        paint.setColor(liveMode ? Color.RED : Color.WHITE);
        canvas.drawRect(viewWidth / 2f - densScaleFactor, 0, viewWidth / 2f + densScaleFactor, height, paint);
    }

    // ----- state -----

    public void setDelegate(TimelineListener listener) {
        timelineListener = listener;
    }

    public void release() {
        // Stops the fling and drops pending handler posts and the delegate, so later moves notify
        // nobody.
        scroller.forceFinished(true);
        handler.removeCallbacksAndMessages(null);
        timelineListener = null;
    }

    public void refreshView() {
        invalidate();
    }

    /** Redraws and lets the delegate reload the data. */
    public void refresh() {
        if (timelineListener != null) {
            timelineListener.onRefresh();
        }
        invalidate();
    }

    public void setTimeZone(TimeZone zone) {
        // null falls back to the device zone. All three formatters share the zone, so the labels
        // match the tick alignment.
        timeZone = zone == null ? TimeZone.getDefault() : zone;
        format24.setTimeZone(timeZone);
        format12.setTimeZone(timeZone);
        format12Minutes.setTimeZone(timeZone);
        invalidate();
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
        invalidate();
    }

    public void setScaleDays(int days) {
        // A value of 0 or less means the full 30 days. visibleDays is static, so this changes it
        // for every Timeline.
        scaleDays = days > 0 ? days : MAX_TIMELINE_DATE;
        visibleDays = scaleDays;
    }

    public void setRecordDays(int days) {
        recordDays = days > 0 ? days : MAX_TIMELINE_DATE;
    }

    public void setScaleRatio(float ratio) {
        scaleRatio = ratio;
        invalidate();
    }

    public void setIsScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
        invalidate();
    }

    public boolean isLoading() {
        // Counts as loading only during playback while the manager holds no data; live mode never
        // does.
        return TimelineDataManager.getInstance().isEmpty() && !liveMode;
    }

    public boolean isTouching() {
        // True during a drag, or while setIsScaling has marked a pinch; setCurrentTime holds the
        // cursor still in both cases.
        return touching || scaling;
    }

    /** The timeline is always shown in one size. */
    public boolean isExpanded() {
        return false;
    }

    /** Height of the time labels under the bars. */
    public int getScaleBottom() {
        // height/3, the same value onDraw uses as the top of the bars.
        return getHeight() / 3;
    }

    // ----- time -----

    /** Moves the cursor with the playing video, unless the user holds the timeline. */
    public void setCurrentTime(long time) {
        // The newest time is recorded before moving, capped at the clock, so setCenter's end
        // boundary already includes it.
        latestTime = Math.max(latestTime, Math.min(time, System.currentTimeMillis()));
        // While the user holds the timeline or a fling runs, the cursor stays put and only
        // latestTime advances.
        if (!isTouching() && scroller.isFinished()) {
            setCenter(time);
        }
    }

    public long getCenterTime() {
        return centerTime;
    }

    public long getCurrentPlayTime() {
        return centerTime;
    }

    public long getCurrentTimestamp() {
        return centerTime;
    }

    /** The time under the cursor, seen on the camera's clock: the same instant. */
    public long getCameraTime() {
        return centerTime;
    }

    public void moveToTime(long time, boolean notify) {
        // Stops a fling first; otherwise computeScroll would keep moving away from the target.
        scroller.forceFinished(true);
        setCenter(time);
        if (notify) {
            // settle also reports that scrolling ended and hands the record at the new time to the
            // delegate.
            settle();
        }
    }

    public void scrollToTime(long time, boolean notify) {
        moveToTime(time, notify);
    }

    /**
     * sdcard tells that the camera also keeps recordings on its SD card; this timeline draws no
     * SD card sections, so it moves the same way.
     */
    public void scrollToTime(long time, boolean notify, boolean sdcard) {
        scrollToTime(time, notify);
    }

    public void moveToCurrentTime() {
        moveToTime(System.currentTimeMillis(), false);
    }

    // ----- zoom -----

    public double getScaleFactor() {
        return scaleFactor;
    }

    public double getMinScaleFactor() {
        return MIN_SCALE;
    }

    public double getMaxScaleFactor() {
        return MAX_SCALE;
    }

    public void applyScaleFactor(double factor) {
        applyScale(factor);
    }

    private void applyScale(double factor) {
        // Clamped to 20 through 2400 px per hour; the same bounds decide canZoomIn and canZoomOut.
        scaleFactor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, factor));
        invalidate();
    }

    public boolean canZoomIn() {
        return scaleFactor < MAX_SCALE;
    }

    public boolean canZoomOut() {
        return scaleFactor > MIN_SCALE;
    }

    // ----- manager mode and selection -----

    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
        // Leaving manager mode drops any selection.
        if (!managerMode) {
            selectedStartTime = 0;
            selectedEndTime = 0;
        }
        invalidate();
    }

    public boolean isManagerMode() {
        return managerMode;
    }

    public boolean hasSelection() {
        return selectedStartTime > 0;
    }

    public void setSelectedStartTime(long time) {
        selectedStartTime = time;
        // A new start clears the end, so the range follows the cursor again.
        selectedEndTime = 0;
        invalidate();
    }

    public void setSelectedEndTime(long time) {
        selectedEndTime = time;
        invalidate();
    }

    public long getSelectedStartTime() {
        return selectedStartTime;
    }

    /** The selection runs from its start to the cursor. */
    public long getSelectedEndTime() {
        return selectedEndTime > 0 ? selectedEndTime : (hasSelection() ? centerTime : 0);
    }

    public long getMaxSelectionDurationInMunite() {
        return MAX_SELECTION_MINUTES;
    }

    public boolean isSelectionInvalid() {
        long duration = Math.abs(getSelectedEndTime() - selectedStartTime);
        // E.g. start 10:00 with the cursor at 10:45: 45 minutes exceeds 30, so the selection is
        // invalid. Equal ends also count as invalid.
        return !hasSelection() || duration == 0 || duration > MAX_SELECTION_MINUTES * 60000L;
    }

    // ----- data -----

    public TimelineItem findItemAt(long time) {
        return TimelineDataManager.getInstance().getClipAt(time);
    }

    public TimelineItem getRecordAt(long time) {
        return TimelineDataManager.getInstance().getRecordAt(time);
    }

    /** The part of the record from the time on, when the record holds there the event with that key
     * (the events list's EVENTID). */
    public TimelineItem getRecordAt(long time, String eventKey) {
        TimelineItem item = getRecordAt(time);
        TimelineRoster roster = TimelineDataManager.getInstance().getData();
        // Loops only while a record, data and events exist; otherwise it falls straight through to
        // null.
        for (int i = 0; item != null && roster != null && i < roster.getEventCount(); i++) {
            // Event keys carry the prefix event before the id, so the given id is prefixed before
            // comparing.
            if (roster.getEvent(i).containsTime(time) && ("event" + eventKey).equals(roster.getEvent(i).getKey())) {
                // E.g. a record from 10:00 lasting 20 minutes and a time of 10:05 give a new item
                // from 10:05 lasting 15 minutes.
                return new TimelineItem(time, item.getStartTime() + item.getDuration() - time, item.getSectionInfo(), item.getDeviceId());
            }
        }
        return null;
    }

    public EventEntry getEventAt(String srcId, long time) {
        TimelineRoster roster = TimelineDataManager.getInstance().getData();
        if (roster == null) {
            return null;
        }
        for (int i = 0; i < roster.getEventCount(); i++) {
            TimelineItem item = roster.getEvent(i);
            // The first event that covers the time and has event info wins; later overlapping
            // events are not looked at.
            if (item.containsTime(time) && item.getEventInfo() != null) {
                return new EventEntry(srcId, item.getEventInfo(), item.getDeviceId());
            }
        }
        return null;
    }

    public List<TimelineItem> getRecordsInRange(long start, long end) {
        List<TimelineItem> list = new ArrayList<TimelineItem>();
        TimelineRoster roster = TimelineDataManager.getInstance().getData();
        if (roster != null) {
            for (int i = 0; i < roster.getSectionCount(); i++) {
                TimelineItem item = roster.getSection(i);
                // The comparisons are strict: a section that ends exactly at start, or starts
                // exactly at end, is left out.
                if (item.getStartTime() < end && item.getStartTime() + item.getDuration() > start) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public long getLastSectionTimestamp() {
        TimelineRoster roster = TimelineDataManager.getInstance().getData();
        long last = 0;
        if (roster != null) {
            for (int i = 0; i < roster.getSectionCount(); i++) {
                TimelineItem item = roster.getSection(i);
                // Uses section end times, and returns 0 when there are no sections.
                last = Math.max(last, item.getStartTime() + item.getDuration());
            }
        }
        return last;
    }

    public long getLastEventTimestamp() {
        TimelineRoster roster = TimelineDataManager.getInstance().getData();
        long last = 0;
        if (roster != null) {
            for (int i = 0; i < roster.getEventCount(); i++) {
                // Uses event start times, and returns 0 when there are no events.
                last = Math.max(last, roster.getEvent(i).getStartTime());
            }
        }
        return last;
    }
}
