/*
 * Shows a month calendar for one device, set up from intent extras: its ids and name, a mode, a
 * start date and a list of timeline dates that become per-day entries. A ViewSwitcher holds two
 * MonthView pages, and changing month loads the idle page with the new selection and slides it in.
 * The title, day-of-week header, previous, next and today controls and the date picker all act on
 * the shared selectedTime. A broadcast receiver registered for the activity's lifetime updates the
 * shown page when broadcasts for this device arrive.
 */
package com.arcsoft.closeli.calendar;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.data.timeline.TimelineDate;
import com.loosafe17see.ali.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MonthActivity extends BaseSettingActivity implements Animation.AnimationListener, ViewSwitcher.ViewFactory, DateChangeListener {
    /**
     * Parallel arrays: the header label views in screen order, and the Calendar weekday numbers
     * used to compute each label in onCreate.
     */
    private static final int[] dayViewIds;
    private static final int[] dayNumbers;
    /**
     * The current selection, read and replaced by the title, date-set and video listeners; setDate
     * stores the passed Time object itself.
     */
    Time selectedTime;
    /**
     * Holds two MonthView pages built by makeView; the current one is shown, and the other is
     * reused for each month change.
     */
    ViewSwitcher switcher;
    String macId = "";
    private Animation slideDownIn;
    private Animation slideUpIn;
    private Animation slideDownOut;
    private Animation slideUpOut;
    private String sourceId = "";
    private String deviceName = "";
    private ProgressBar progressBar;
    private long fromDate = System.currentTimeMillis();
    private ImageButton prevButton;
    private ImageButton nextButton;
    private boolean pendingRefresh = false;
    private int firstDayOfWeek;

    private int mode;

    private List<TimelineDate> dateList;

    private BroadcastReceiver videoReceiver = new VideoReceiver(MonthActivity.this);

    static {
        int[] array = new int[7];
        array[0] = R.id.day0;
        array[1] = R.id.day1;
        array[2] = R.id.day2;
        array[3] = R.id.day3;
        array[4] = R.id.day4;
        array[5] = R.id.day5;
        array[6] = R.id.day6;
        dayViewIds = array;
        array = new int[7];
        array[0] = Calendar.SUNDAY;
        array[1] = Calendar.MONDAY;
        array[2] = Calendar.TUESDAY;
        array[3] = Calendar.WEDNESDAY;
        array[4] = Calendar.THURSDAY;
        array[5] = Calendar.FRIDAY;
        array[6] = Calendar.SATURDAY;
        dayNumbers = array;
    }

    @Override
    public View makeView() {
        // The switcher's factory calls this for each of its two pages, so sourceId, macId, mode
        // and selectedTime must be set before setFactory in onCreate.
        MonthView monthView = new MonthView(this, this, sourceId, macId, mode);
        monthView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        monthView.setSelectedTime(selectedTime);
        return monthView;
    }

    public void updateTitle(Time time) {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(new StringBuffer(TitleFormatter.format(this, time)).toString());
    }

    /**
     * Updates the title, then gives the hidden page the new selection and the current page's
     * selection mode, calls its refresh and loadEvents, and flips to it; with forceUpdate false
     * the flip has no animation.
     */
    @Override
    public void setDate(Time time, boolean forceUpdate) {
        updateTitle(time);
        MonthView curView = (MonthView) this.switcher.getCurrentView();
        Time curViewTime = curView.getTime();
        if (forceUpdate) {
            // Compares months counted from year 0: selecting March 2024 (2 + 2024*12 = 24290)
            // while April (24291) is shown slides down, and the same or a later month slides up.
            if (time.month + (time.year * 12) < (curViewTime.month + (curViewTime.year * 12))) {
                this.switcher.setInAnimation(this.slideDownIn);
                this.switcher.setOutAnimation(this.slideDownOut);
            } else {
                this.switcher.setInAnimation(this.slideUpIn);
                this.switcher.setOutAnimation(this.slideUpOut);
            }
        } else {
            this.switcher.setInAnimation(null);
            this.switcher.setOutAnimation(null);
        }
        MonthView nextView = (MonthView) this.switcher.getNextView();
        nextView.setSelectionMode(curView.getSelectionMode());
        nextView.setSelectedTime(time);
        nextView.refresh();
        nextView.loadEvents();
        this.switcher.showNext();
        nextView.requestFocus();
        this.selectedTime = time;
    }

    /**
     * Moves the selection to the current hour with minutes and seconds zeroed, and redraws the
     * shown page in place without a flip or an event load.
     */
    public void refreshToNow() {
        Time now = new Time();
        now.set(System.currentTimeMillis());
        now.minute = 0;
        now.second = 0;
        now.normalize(false);
        ((TextView) findViewById(R.id.title)).setText(TitleFormatter.format(this, now));
        this.selectedTime = now;
        MonthView nextView = (MonthView) this.switcher.getCurrentView();
        nextView.setSelectedTime(now);
        nextView.refresh();
    }

    int getFirstDayOfWeek2() {
        return this.firstDayOfWeek;
    }

    void refreshCurrentView() {
        ((MonthView) this.switcher.getCurrentView()).setEventMap(buildEventMap());
    }

    /**
     * Maps each timeline date string to a DayEntry holding its list index and status; a null list
     * yields an empty map, and a repeated date keeps only its last entry.
     */
    HashMap<String, DayEntry> buildEventMap() {
        HashMap<String, DayEntry> eventMap = new HashMap<>();
        if (this.dateList != null) {
            for (int i = 0; i < this.dateList.size(); i++) {
                TimelineDate timeline = this.dateList.get(i);
                DayEntry dayEntry = new DayEntry();
                dayEntry.setIndex(i);
                dayEntry.setDate(timeline.getDate());
                dayEntry.setStatus(timeline.getStatus());
                eventMap.put(timeline.getDate(), dayEntry);
            }
        }
        return eventMap;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Only the two incoming slide animations have this listener, so the page is told it switched
     * once per animated flip and not at all after an instant one.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ((MonthView) this.switcher.getCurrentView()).onSwitched();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int i;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_calendar);
        overridePendingTransition(0, 0);
        this.sourceId = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.src");
        this.macId = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.macid");
        this.deviceName = (String) getIntent().getCharSequenceExtra("com.loosafe17see.ali.devicename");
        // Mode is -1 and fromDate is the current time when these extras are absent.
        this.mode = getIntent().getIntExtra("com.loosafe17see.ali.mode", -1);
        this.fromDate = getIntent().getLongExtra("com.loosafe17see.ali.fromdate", System.currentTimeMillis());
        this.dateList = (List) getIntent().getSerializableExtra("com.loosafe17see.ali.datelist");
        this.selectedTime = new Time();
        this.selectedTime.set(this.fromDate);
        this.selectedTime.normalize(true);
        this.firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        // Shifts each label so the header begins on the locale's first weekday: with Monday (2)
        // the offset is 0, so slot 0 gets (1 + 0) % 7 + 1 = Monday and slot 6 gets Sunday; with
        // Sunday (1) slot 0 gets Sunday.
        int week = this.firstDayOfWeek - 1 - 1;
        int[] iArr = dayNumbers;
        int length = iArr.length;
        for (i = 0; i < length; i++) {
            ((TextView) findViewById(dayViewIds[i])).setText(DateUtils.getDayOfWeekString(((iArr[i] + week) % 7) + 1, 20));
        }
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(TitleFormatter.format(this, this.selectedTime));
        this.progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        this.switcher = (ViewSwitcher) findViewById(R.id.switcher);
        this.switcher.setFactory(this);
        this.switcher.getCurrentView().requestFocus();
        this.prevButton = (ImageButton) findViewById(R.id.before);
        this.prevButton.setOnClickListener(new PrevClickListener(MonthActivity.this));
        this.nextButton = (ImageButton) findViewById(R.id.after);
        this.nextButton.setOnClickListener(new NextClickListener(MonthActivity.this));
        titleView.setOnClickListener(new TitleClickListener(MonthActivity.this));
        findViewById(R.id.calendar_tv_title).setOnClickListener(new TodayTitleClickListener(MonthActivity.this));
        findViewById(R.id.calendar_tv_today).setOnClickListener(new TodayClickListener(MonthActivity.this));
        this.slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        this.slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        this.slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        this.slideUpOut = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        this.slideDownIn.setAnimationListener(this);
        this.slideUpIn.setAnimationListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loosafe17see.ali.videochanged");
        filter.addAction("com.loosafe17see.ali.videocompleted");
        registerReceiver(videoReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the event map each time the screen returns, so the shown page reflects
        // dateList.
        refreshCurrentView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.videoReceiver);
        super.onDestroy();
    }
}
