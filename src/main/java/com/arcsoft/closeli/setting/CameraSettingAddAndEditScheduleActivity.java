/*
 * Shows a form for adding or editing one camera schedule, covering its name, turn type, time
 * window and weekdays, and hands the result back to the calling screen. onCreate reads the
 * schedule, camera, sibling list, schedule type and position from intent extras, then runs the
 * init methods in a fixed order. initHeader comes first because in add mode it creates the
 * ScheduleInfo that every later step reads. Each later step returns early while that object is
 * null, and initSaveButton then finishes the screen. Listeners write straight into the shared
 * scheduleInfo, whose start and end are epoch-second strings read in the camera's time zone, and
 * the save handler adjusts them before returning the object with RESULT_OK.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.closeli.ProductInfoManager;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.ClearEditText;
import com.arcsoft.closeli.widget.TimePickerDialogCompat;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.loosafe17see.ali.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class CameraSettingAddAndEditScheduleActivity
  extends BaseSettingActivity
{
  private View turnFromLayout;
  private View turnToLayout;
  TextView turnFromTimeText;
  TextView turnToTimeText;
  private Button removeScheduleButton;
  private CheckBox sundayCheckBox;
  private CheckBox mondayCheckBox;
  private CheckBox tuesdayCheckBox;
  private CheckBox wednesdayCheckBox;
  private CheckBox thursdayCheckBox;
  private CheckBox fridayCheckBox;
  private CheckBox saturdayCheckBox;
  /**
   * Sibling schedules from the caller. Their count numbers a new schedule, and their first entry
   * fixes the turn type and limits the turn-type dialog.
   */
  ArrayList<ScheduleInfo> scheduleList;
  /**
   * The one schedule this screen edits. Every listener changes it in place, and the save handler
   * returns it in the result intent. It is null only until initHeader runs in add mode.
   */
  ScheduleInfo scheduleInfo;
  CameraDevice cameraInfo;
  DateFormat timeFormat;
  TimePickerDialogCompat timePickerDialog;
  private TextView titleText;
  private TextView saveText;
  TextView scheduleTitleText;
  private ImageView changeNameImage;
  ClearEditText changeNameEdit;
  View beforeChangeNameLayout;
  View changeNameLayout;
  TextView turnTypeText;
  private View turnTypeLayout;
  /**
   * Number shown in the default title "<label> N". It comes from an intent extra and is replaced
   * by list size plus one for a new schedule.
   */
  private int schedulePosition;
  /**
   * Row selected in the turn-type dialog. Row 0 stands for turn type 1 (on or active) and row 1
   * for turn type 0 (off or inactive).
   */
  int turnTypeIndex;
  /**
   * These two flags always hold opposite values and track which time option is shown. Only allDay
   * is read, by the save handler.
   */
  Boolean atSetTimes;
  Boolean allDay;
  ImageView atSetTimesImage;
  ImageView allDayImage;
  private TextView atSetTimesText;
  private TextView allDayText;
  View turnFromToLayout;
  /**
   * This default is replaced in onCreate by the intent extra. Every label choice compares it
   * case-insensitively against the turn-on-off type.
   */
  String scheduleType = "com.loosafe17see.ali.ScheduleCameraTurnOnOff";
  /**
   * Turn type of the first schedule in the list, or 0 when the list is empty. The turn-type dialog
   * compares new choices against it.
   */
  int firstTurnType = 0;
  /**
   * True when an existing schedule was passed in. The turn-type dialog uses it to tell editing the
   * only schedule apart from adding a second one.
   */
  boolean isEditMode = false;
  private final int recheckWeekdayMessage = 0;
  // Checks a weekday again when the user tried to clear the last selected one
  @SuppressLint("HandlerLeak")
  Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message message)
    {
      // The check is repeated here because the message is handled later. If another day was
      // checked in the meantime, the box stays cleared.
      if ((message.what == 0) && (CameraSettingAddAndEditScheduleActivity.this.scheduleInfo.isNoWeekdaySelected()))
      {
        int id = message.arg1;
        ((CompoundButton)CameraSettingAddAndEditScheduleActivity.this.findViewById(id)).setChecked(true);
      }
    }
  };
  // Weekdays are kept as a bit mask: Sunday = 1 ... Saturday = 64
  private CompoundButton.OnCheckedChangeListener weekdayCheckedListener = new CompoundButton.OnCheckedChangeListener()
  {
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
      // The same listener serves all seven boxes, so the view id decides which weekday bit to
      // change.
      int id = button.getId();
      ScheduleInfo info = CameraSettingAddAndEditScheduleActivity.this.scheduleInfo;
      if (isChecked)
      {
        if (id == R.id.add_and_edit_schedule_cb_sun) {
          info.addWeekday(1);
        } else if (id == R.id.add_and_edit_schedule_cb_mon) {
          info.addWeekday(2);
        } else if (id == R.id.add_and_edit_schedule_cb_tue) {
          info.addWeekday(4);
        } else if (id == R.id.add_and_edit_schedule_cb_wen) {
          info.addWeekday(8);
        } else if (id == R.id.add_and_edit_schedule_cb_thu) {
          info.addWeekday(16);
        } else if (id == R.id.add_and_edit_schedule_cb_fri) {
          info.addWeekday(32);
        } else if (id == R.id.add_and_edit_schedule_cb_sat) {
          info.addWeekday(64);
        }
        // Repeat type 1 is used only when all seven bits are set and 2 otherwise. For example,
        // checking Saturday when Sunday to Friday are already set gives the full mask and type 1.
        if (info.isAllWeekdaysSelected()) {
          info.setRepeatType(1);
        } else {
          info.setRepeatType(2);
        }
      }
      else
      {
        if (id == R.id.add_and_edit_schedule_cb_sun) {
          info.removeWeekday(1);
        } else if (id == R.id.add_and_edit_schedule_cb_mon) {
          info.removeWeekday(2);
        } else if (id == R.id.add_and_edit_schedule_cb_tue) {
          info.removeWeekday(4);
        } else if (id == R.id.add_and_edit_schedule_cb_wen) {
          info.removeWeekday(8);
        } else if (id == R.id.add_and_edit_schedule_cb_thu) {
          info.removeWeekday(16);
        } else if (id == R.id.add_and_edit_schedule_cb_fri) {
          info.removeWeekday(32);
        } else if (id == R.id.add_and_edit_schedule_cb_sat) {
          info.removeWeekday(64);
        }
        // The bit is already removed at this point. Re-checking the box goes through a posted
        // message rather than calling setChecked inside this callback, and the re-check runs this
        // listener again, which adds the bit back.
        if (info.isNoWeekdaySelected())
        {
          Message message = CameraSettingAddAndEditScheduleActivity.this.handler.obtainMessage(0);
          message.arg1 = id;
          message.sendToTarget();
        }
        else
        {
          // Clearing any day means the set is no longer complete, so the repeat type becomes 2
          // without a check.
          info.setRepeatType(2);
        }
      }
    }
  };
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Locks the screen to whichever orientation DeviceUtils reports now, so it does not rotate
    // while the form is open.
    if (!DeviceUtils.isPortraitMode(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.camera_setting_auto_turn_schedule_add_and_edit);
    // A missing extra means add mode. initHeader then creates a default schedule.
    this.scheduleInfo = ((ScheduleInfo)getIntent().getParcelableExtra("com.loosafe17see.ali.ScheduleInfo"));
    this.timeFormat = DeviceUtils.getTimeFormat(this);
    String src = getIntent().getStringExtra("com.loosafe17see.ali.src");
    // The camera must be set before setUpViews, because initHeader, initTurnTimes and initWeekdays
    // all read its time zone.
    this.cameraInfo = CameraManager.getInstance().getCameraInfo(src);
    this.scheduleList = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
    this.scheduleType = getIntent().getStringExtra("com.loosafe17see.ali.ScheduleType");
    // Defaults to 1 when the extra is absent. In add mode initHeader overwrites it when a list was
    // passed.
    this.schedulePosition = getIntent().getIntExtra("com.loosafe17see.ali.SchedulePosition", 1);
    // The order of steps in setUpViews matters. initHeader must run first, since it may create
    // scheduleInfo.
    setUpViews();
    // Runs after setUpViews so it can see whether initHeader produced a schedule, and closes the
    // screen if it did not.
    initSaveButton();
  }
  
  public void setUpViews()
  {
    ((ScrollView)findViewById(R.id.add_and_edit_schedule_scrollview)).setOverScrollMode(View.OVER_SCROLL_NEVER);
    initHeader();
    initNameEditing();
    initTurnType();
    initTurnTimes();
    initWeekdays();
  }
  
  public void initHeader()
  {
    this.titleText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_title));
    this.scheduleTitleText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_schedule_title));
    this.removeScheduleButton = ((Button)findViewById(R.id.add_and_edit_schedule_btn_remove_schedule));
    // If the layout lacks these views, scheduleInfo stays null in add mode. Every later init then
    // returns early, and initSaveButton finishes the screen.
    if ((this.titleText == null) || (this.scheduleTitleText == null)) {
      return;
    }
    if (this.scheduleInfo != null)
    {
      this.isEditMode = true;
      this.titleText.setText(R.string.setting_schedule_title_edit);
      String str = this.scheduleInfo.getName();
      // A null or empty stored name falls back to "<label> <position>", using the position passed
      // in.
      if ((str != null) && (!str.equals(""))) {
        this.scheduleTitleText.setText(str);
      } else {
        this.scheduleTitleText.setText(getString(R.string.setting_schedule_auto_turn_on_off_schedule) + " " + this.schedulePosition);
      }
      this.removeScheduleButton.setVisibility(View.VISIBLE);
      this.removeScheduleButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // The result carries no schedule, only this action. The caller uses the action to tell
          // removal apart from a save, which puts the ScheduleInfo extra instead.
          Intent intent = new Intent();
          intent.setAction("com.loosafe17see.ali.ResultActionScheduleRemove");
          CameraSettingAddAndEditScheduleActivity.this.setResult(RESULT_OK, intent);
          CameraSettingAddAndEditScheduleActivity.this.finish();
        }
      });
    }
    else
    {
      this.isEditMode = false;
      // The new schedule is built from the camera. Its times, weekdays and turn type are filled in
      // by the later init steps and listeners.
      this.scheduleInfo = new ScheduleInfo(this.cameraInfo);
      this.titleText.setText(R.string.setting_schedule_title_add);
      if (this.scheduleList != null) {
        // With two existing schedules, the new one is numbered 3.
        this.schedulePosition = (this.scheduleList.size() + 1);
      }
      this.scheduleTitleText.setText(getString(R.string.setting_schedule_auto_turn_on_off_schedule) + " " + this.schedulePosition);
      this.removeScheduleButton.setVisibility(View.GONE);
      // A new schedule defaults to 19:00 for twelve hours
      Calendar localCalendar = Calendar.getInstance();
      localCalendar.setTimeZone(this.cameraInfo.getTimeZone(getApplicationContext()));
      // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Today's date in the
      // camera zone is kept, and only the time is set to 19:00:00.000.
      localCalendar.set(11, 19);
      localCalendar.set(12, 0);
      localCalendar.set(13, 0);
      localCalendar.set(14, 0);
      // Start is stored in epoch seconds. Adding 43200 seconds puts the end at 07:00 the next
      // morning in the camera zone.
      this.scheduleInfo.setStartTime(String.valueOf(localCalendar.getTimeInMillis() / 1000L));
      this.scheduleInfo.setEndTime(String.valueOf(Long.parseLong(this.scheduleInfo.getStartTime()) + 43200L));
    }
    // Tapping the title finishes without calling setResult, so the caller gets RESULT_CANCELED and
    // the schedule is left unchanged.
    this.titleText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CameraSettingAddAndEditScheduleActivity.this.finish();
      }
    });
  }
  
  public void initNameEditing()
  {
    if (this.scheduleInfo == null) {
      return;
    }
    this.changeNameImage = ((ImageView)findViewById(R.id.add_and_edit_schedule_iv_change_schedule_name));
    // The pencil image is hidden here, and only its click listener below switches to the edit
    // layout.
    this.changeNameImage.setVisibility(View.INVISIBLE);
    this.beforeChangeNameLayout = findViewById(R.id.add_and_edit_schedule_ll_before_changename);
    this.changeNameLayout = findViewById(R.id.add_and_edit_schedule_ll_changename);
    this.changeNameEdit = ((ClearEditText)findViewById(R.id.add_and_edit_schedule_cet_changename));
    this.changeNameImage.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CameraSettingAddAndEditScheduleActivity.this.beforeChangeNameLayout.setVisibility(View.GONE);
        CameraSettingAddAndEditScheduleActivity.this.changeNameLayout.setVisibility(View.VISIBLE);
        CameraSettingAddAndEditScheduleActivity.this.changeNameEdit.requestFocus();
      }
    });
    // Losing focus commits the edit, but only while the edit layout is visible, so focus changes
    // after it closes do nothing.
    this.changeNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View view, boolean hasFocus)
      {
        if ((!hasFocus) && (CameraSettingAddAndEditScheduleActivity.this.changeNameLayout.getVisibility() == View.VISIBLE))
        {
          // Empty text keeps the previous name and title. The edit layout closes in both cases.
          if ((CameraSettingAddAndEditScheduleActivity.this.changeNameEdit.getText() != null) && (!CameraSettingAddAndEditScheduleActivity.this.changeNameEdit.getText().toString().equals("")))
          {
            CameraSettingAddAndEditScheduleActivity.this.scheduleInfo.setName(CameraSettingAddAndEditScheduleActivity.this.changeNameEdit.getText().toString());
            CameraSettingAddAndEditScheduleActivity.this.scheduleTitleText.setText(CameraSettingAddAndEditScheduleActivity.this.changeNameEdit.getText());
          }
          CameraSettingAddAndEditScheduleActivity.this.changeNameLayout.setVisibility(View.GONE);
          CameraSettingAddAndEditScheduleActivity.this.beforeChangeNameLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    this.changeNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
      {
        // Clearing focus triggers the focus listener above, which commits the name. Returning
        // false lets the editor action also run its default handling.
        CameraSettingAddAndEditScheduleActivity.this.changeNameEdit.clearFocus();
        return false;
      }
    });
  }
  
  public void initTurnType()
  {
    if (this.scheduleInfo == null) {
      return;
    }
    this.turnTypeLayout = findViewById(R.id.add_and_edit_schedule_ll_turn_type);
    this.turnTypeText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_turn_type));
    if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
      ((TextView)findViewById(R.id.add_and_edit_schedule_tv_turn_type_title)).setText(getString(R.string.setting_schedule_alerts_on_off_add_type_stop_notification));
    }
    // When other schedules exist, the new or edited schedule takes the first one's turn type. This
    // overrides any value it already had.
    if (this.scheduleList.size() > 0) {
      this.scheduleInfo.setTurnType(this.scheduleList.get(0).getTurnType());
    }
    // Turn type 1 maps to dialog row 0 and shows on or active. Any other value maps to row 1 and
    // shows off or inactive.
    if (this.scheduleInfo.getTurnType() == 1)
    {
      this.turnTypeIndex = 0;
      this.turnTypeText.setText(getString(this.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff") ? R.string.setting_on : R.string.setting_active));
    }
    else
    {
      this.turnTypeIndex = 1;
      this.turnTypeText.setText(getString(this.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff") ? R.string.setting_off : R.string.setting_inactive));
    }
    // Only the first element is read. The if, not a loop, stops after one step.
    if (this.scheduleList != null)
    {
      Iterator<ScheduleInfo> localIterator = this.scheduleList.iterator();
      if (localIterator.hasNext()) {
        this.firstTurnType = localIterator.next().getTurnType();
      }
    }
    // The type row is enabled only when product info sets OpenScheduleOnOff to 1; otherwise the inherited type is fixed.
    if (ProductInfoManager.getInstance().getOpenScheduleOnOff() == 1) {
      this.turnTypeLayout.setEnabled(true);
    } else {
      this.turnTypeLayout.setEnabled(false);
    }
    this.turnTypeLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        AlertDialog dialog = CompatUtils.createDialogBuilder(CameraSettingAddAndEditScheduleActivity.this)
          .setTitle(CameraSettingAddAndEditScheduleActivity.this.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff") ? R.string.setting_schedule_auto_turn_on_off_add_type : R.string.setting_schedule_alert_on_off_add_type)
          .setSingleChoiceItems(new TurnTypeAdapter(CameraSettingAddAndEditScheduleActivity.this), CameraSettingAddAndEditScheduleActivity.this.turnTypeIndex, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialogInterface, int which)
            {
              int turnType;
              if (which == 0) {
                turnType = 1;
              } else {
                turnType = 0;
              }
              CameraSettingAddAndEditScheduleActivity activity = CameraSettingAddAndEditScheduleActivity.this;
              // For example, with three schedules whose first is type 1, picking row 1 (type 0)
              // from row 0 shows the error and leaves the type as it is. When adding while exactly
              // one schedule exists, any pick, even the current one, shows the error. Editing the
              // only schedule is always allowed.
              if (((which != activity.turnTypeIndex) && (activity.firstTurnType != turnType) && (activity.scheduleList.size() > 1)) || ((activity.scheduleList.size() == 1) && (!activity.isEditMode)))
              {
                activity.showErrorDialog(turnType);
              }
              else
              {
                activity.scheduleInfo.setTurnType(turnType);
                activity.turnTypeText.setText(activity.getString(turnType == 1
                  ? activity.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff") ? R.string.setting_on : R.string.setting_active
                  : activity.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff") ? R.string.setting_off : R.string.setting_inactive));
                activity.scheduleInfo.setTurnType(turnType);
                activity.turnTypeIndex = which;
              }
              // The chooser closes whether the pick was applied or refused.
              dialogInterface.dismiss();
            }
          }).create();
        dialog.setCancelable(true);
        dialog.show();
      }
    });
  }
  
  public void showErrorDialog(int turnType)
  {
    AlertDialog dialog = CompatUtils.createDialogBuilder(this).create();
    dialog.setTitle(R.string.common_heads_up);
    // The message depends on the refused turn type and on the schedule type, which gives four
    // possible texts.
    if (turnType == 0)
    {
      if (this.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff")) {
        dialog.setMessage(String.format(getString(R.string.setting_schedule_auto_one_more_on_schedules_ed)));
      } else {
        dialog.setMessage(String.format(getString(R.string.setting_schedule_auto_one_more_active_schedules_ed)));
      }
    }
    else if (this.scheduleType.equalsIgnoreCase("com.loosafe17see.ali.ScheduleCameraTurnOnOff")) {
      dialog.setMessage(String.format(getString(R.string.setting_schedule_auto_one_more_off_schedules_ed)));
    } else {
      dialog.setMessage(String.format(getString(R.string.setting_schedule_auto_one_more_inactive_schedules_ed)));
    }
    // The dialog has a single acknowledge button, which only closes it. The turn type stays as it
    // was.
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        dialogInterface.dismiss();
      }
    });
    dialog.show();
  }
  
  public void initTurnTimes()
  {
    if (this.scheduleInfo == null) {
      return;
    }
    this.atSetTimesImage = ((ImageView)findViewById(R.id.add_and_edit_schedule_iv_at_set_times));
    this.allDayImage = ((ImageView)findViewById(R.id.add_and_edit_schedule_iv_all_day));
    this.atSetTimesText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_at_set_times));
    this.allDayText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_all_day));
    this.turnFromToLayout = findViewById(R.id.add_and_edit_schedule_ll_turn_from_to);
    // The mode shown first comes from the stored times, as ScheduleInfo judges them for this
    // camera.
    if (this.scheduleInfo.isAllDay(getApplicationContext(), this.cameraInfo))
    {
      this.atSetTimesImage.setVisibility(View.INVISIBLE);
      this.allDayImage.setVisibility(View.VISIBLE);
      this.turnFromToLayout.setVisibility(View.GONE);
      this.atSetTimes = Boolean.valueOf(false);
      this.allDay = Boolean.valueOf(true);
    }
    else
    {
      this.atSetTimesImage.setVisibility(View.VISIBLE);
      this.allDayImage.setVisibility(View.INVISIBLE);
      this.turnFromToLayout.setVisibility(View.VISIBLE);
      this.atSetTimes = Boolean.valueOf(true);
      this.allDay = Boolean.valueOf(false);
      // The from and to rows are bound only when the timed mode is shown, so their text views stay
      // null while the schedule opens as all day.
      initFromToViews();
    }
    this.atSetTimesText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CameraSettingAddAndEditScheduleActivity.this.atSetTimesImage.setVisibility(View.VISIBLE);
        CameraSettingAddAndEditScheduleActivity.this.allDayImage.setVisibility(View.INVISIBLE);
        CameraSettingAddAndEditScheduleActivity.this.atSetTimes = Boolean.valueOf(true);
        CameraSettingAddAndEditScheduleActivity.this.allDay = Boolean.valueOf(false);
        CameraSettingAddAndEditScheduleActivity.this.turnFromToLayout.setVisibility(View.VISIBLE);
        // Each switch back to timed mode rebinds the rows and redraws both times from
        // scheduleInfo. The stored times are not changed by switching.
        CameraSettingAddAndEditScheduleActivity.this.initFromToViews();
      }
    });
    this.allDayText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CameraSettingAddAndEditScheduleActivity.this.atSetTimesImage.setVisibility(View.INVISIBLE);
        CameraSettingAddAndEditScheduleActivity.this.allDayImage.setVisibility(View.VISIBLE);
        CameraSettingAddAndEditScheduleActivity.this.atSetTimes = Boolean.valueOf(false);
        CameraSettingAddAndEditScheduleActivity.this.allDay = Boolean.valueOf(true);
        // Choosing all day changes no stored time. The save handler rewrites start and end to
        // midnight to midnight when allDay is set.
        CameraSettingAddAndEditScheduleActivity.this.turnFromToLayout.setVisibility(View.GONE);
      }
    });
  }
  
  final void initFromToViews()
  {
    this.turnFromLayout = findViewById(R.id.add_and_edit_schedule_ll_turn_from);
    this.turnToLayout = findViewById(R.id.add_and_edit_schedule_ll_turn_to);
    this.turnFromTimeText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_turn_from_time));
    this.turnToTimeText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_turn_to_time));
    // The end text comes from getTimeText with false, while the start has its own getter. Both
    // format the stored seconds in the camera zone with the device time format.
    this.turnFromTimeText.setText(this.scheduleInfo.getStartTimeText(getApplicationContext(), this.cameraInfo, this.timeFormat));
    this.turnToTimeText.setText(this.scheduleInfo.getTimeText(getApplicationContext(), this.cameraInfo, this.timeFormat, false));
    this.turnFromLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CameraSettingAddAndEditScheduleActivity.this.showTimePicker(true);
      }
    });
    this.turnToLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CameraSettingAddAndEditScheduleActivity.this.showTimePicker(false);
      }
    });
  }
  
  private void showTimePicker(final Boolean isStart)
  {
    if (this.scheduleInfo == null) {
      return;
    }
    // The calendar is set to the stored start or end in the camera zone, so the picker opens on
    // camera-local hour and minute.
    final Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeZone(this.cameraInfo.getTimeZone(getApplicationContext()));
    if (isStart.booleanValue()) {
      localCalendar.setTime(new Date(Long.parseLong(this.scheduleInfo.getStartTime()) * 1000L));
    } else {
      localCalendar.setTime(new Date(Long.parseLong(this.scheduleInfo.getEndTime()) * 1000L));
    }
    // The picked time is stored when the dialog reports it: on API 26 and later its Done button
    // calls onTimeSet only.
    TimePickerDialog.OnTimeSetListener timeSet = new TimePickerDialog.OnTimeSetListener()
    {
      public void onTimeSet(TimePicker picker, int hourOfDay, int minute)
      {
        CameraSettingAddAndEditScheduleActivity activity = CameraSettingAddAndEditScheduleActivity.this;
        // Only hour and minute change. The date, seconds and milliseconds of the stored value
        // stay, so the new time falls on the same camera-local day.
        localCalendar.set(11, hourOfDay);
        localCalendar.set(12, minute);
        DeviceUtils.hideSoftKeyboard(activity, picker);
        if (isStart.booleanValue())
        {
          activity.scheduleInfo.setStartTime(String.valueOf(localCalendar.getTimeInMillis() / 1000L));
          activity.turnFromTimeText.setText(activity.scheduleInfo.getStartTimeText(activity.getApplicationContext(), activity.cameraInfo, activity.timeFormat));
        }
        else
        {
          // An end equal to the start means a full day
          if (!String.valueOf(localCalendar.getTimeInMillis() / 1000L).equals(activity.scheduleInfo.getStartTime())) {
            activity.scheduleInfo.setEndTime(String.valueOf(localCalendar.getTimeInMillis() / 1000L));
          } else {
            // For example, a start of 08:00 with an end picked as 08:00 stores the end as 08:00 on
            // the next day. This is one day later in milliseconds, then converted to seconds.
            activity.scheduleInfo.setEndTime(String.valueOf((localCalendar.getTimeInMillis() + 86400000L) / 1000L));
          }
          // Either branch redraws the end text from the value just stored.
          activity.turnToTimeText.setText(activity.scheduleInfo.getTimeText(activity.getApplicationContext(), activity.cameraInfo, activity.timeFormat, false));
        }
      }
    };
    // Below HONEYCOMB the dialog is built without the extra int argument. The 24-hour setting
    // follows the device preference.
    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
      this.timePickerDialog = new TimePickerDialogCompat(this, timeSet, localCalendar.get(11), localCalendar.get(12), android.text.format.DateFormat.is24HourFormat(this));
    } else {
      this.timePickerDialog = new TimePickerDialogCompat(this, 3, timeSet, localCalendar.get(11), localCalendar.get(12), android.text.format.DateFormat.is24HourFormat(this));
    }
    // Button -1 is BUTTON_POSITIVE. It passes the click on to the dialog's own onClick handler.
    this.timePickerDialog.setButton(-1, getString(R.string.common_done), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        // Below API 26 this handler runs: the dialog's own click reports the picked time.
        CameraSettingAddAndEditScheduleActivity.this.timePickerDialog.onClick(dialogInterface, which);
      }
    });
    // Button -2 is BUTTON_NEGATIVE. It hides the keyboard and cancels, and no time is stored.
    this.timePickerDialog.setButton(-2, getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        DeviceUtils.hideSoftKeyboard(CameraSettingAddAndEditScheduleActivity.this, CameraSettingAddAndEditScheduleActivity.this.turnFromTimeText);
        dialogInterface.cancel();
      }
    });
    if (isStart.booleanValue()) {
      // The title tells the user whether the start or the end is being picked.
      this.timePickerDialog.setTitle(R.string.setting_schedule_auto_turn_on_off_add_from);
    } else {
      this.timePickerDialog.setTitle(R.string.setting_schedule_auto_turn_on_off_add_to);
    }
    this.timePickerDialog.show();
  }
  
  public void initWeekdays()
  {
    if (this.scheduleInfo == null) {
      return;
    }
    this.sundayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_sun));
    // The listener is attached before the boxes are checked. Each setChecked below that changes a
    // box therefore also updates scheduleInfo through the listener.
    this.sundayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.sundayCheckBox.setText(getWeekdayName(0));
    this.mondayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_mon));
    this.mondayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.mondayCheckBox.setText(getWeekdayName(1));
    this.tuesdayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_tue));
    this.tuesdayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.tuesdayCheckBox.setText(getWeekdayName(2));
    this.wednesdayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_wen));
    this.wednesdayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.wednesdayCheckBox.setText(getWeekdayName(3));
    this.thursdayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_thu));
    this.thursdayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.thursdayCheckBox.setText(getWeekdayName(4));
    this.fridayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_fri));
    this.fridayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.fridayCheckBox.setText(getWeekdayName(5));
    this.saturdayCheckBox = ((CheckBox)findViewById(R.id.add_and_edit_schedule_cb_sat));
    this.saturdayCheckBox.setOnCheckedChangeListener(this.weekdayCheckedListener);
    this.saturdayCheckBox.setText(getWeekdayName(6));
    // Boxes start unchecked, so only the true values fire the listener. Each one re-adds its own
    // bit and resets the repeat type.
    this.sundayCheckBox.setChecked(this.scheduleInfo.isSundaySelected());
    this.mondayCheckBox.setChecked(this.scheduleInfo.isMondaySelected());
    this.tuesdayCheckBox.setChecked(this.scheduleInfo.isTuesdaySelected());
    this.wednesdayCheckBox.setChecked(this.scheduleInfo.isWednesdaySelected());
    this.thursdayCheckBox.setChecked(this.scheduleInfo.isThursdaySelected());
    this.fridayCheckBox.setChecked(this.scheduleInfo.isFridaySelected());
    this.saturdayCheckBox.setChecked(this.scheduleInfo.isSaturdaySelected());
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeZone(this.cameraInfo.getTimeZone(getApplicationContext()));
    localCalendar.set(11, 19);
    localCalendar.set(12, 0);
    localCalendar.set(13, 0);
    localCalendar.set(14, 0);
    // Field 7 is DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. The day is read in the camera's
    // zone, so it can differ from the phone's day.
    int dayOfWeek = localCalendar.get(7);
    // Without any weekday selected, the camera's current day is selected
    if (this.scheduleInfo.isNoWeekdaySelected())
    {
      // Checking the box runs the listener. That adds the day's bit and sets repeat type 2, so a
      // saved schedule never has an empty weekday mask from this path.
      if (dayOfWeek == 1) {
        this.sundayCheckBox.setChecked(true);
      } else if (dayOfWeek == 2) {
        this.mondayCheckBox.setChecked(true);
      } else if (dayOfWeek == 3) {
        this.tuesdayCheckBox.setChecked(true);
      } else if (dayOfWeek == 4) {
        this.wednesdayCheckBox.setChecked(true);
      } else if (dayOfWeek == 5) {
        this.thursdayCheckBox.setChecked(true);
      } else if (dayOfWeek == 6) {
        this.fridayCheckBox.setChecked(true);
      } else if (dayOfWeek == 7) {
        this.saturdayCheckBox.setChecked(true);
      }
    }
  }
  
  // Short weekday name, taken from known dates in January 2014 (UTC)
  @SuppressLint("SimpleDateFormat")
  private String getWeekdayName(int day)
  {
    // Pattern "E" gives the short weekday name in the default locale. UTC makes each fixed instant
    // format as the same day on every device.
    SimpleDateFormat format = new SimpleDateFormat("E");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String name;
    switch (day)
    {
    case 0:
      name = format.format(new Date(1388880000000L));
      break;
    case 1:
      name = format.format(new Date(1388966400000L));
      break;
    case 2:
      name = format.format(new Date(1389052800000L));
      break;
    case 3:
      name = format.format(new Date(1388534400000L));
      break;
    case 4:
      name = format.format(new Date(1388620800000L));
      break;
    case 5:
      name = format.format(new Date(1388707200000L));
      break;
    case 6:
      name = format.format(new Date(1388793600000L));
      break;
    default:
      // Only 0 to 6 are used by initWeekdays. Any other value would set a null label.
      name = null;
      break;
    }
    return name;
  }
  
  public void initSaveButton()
  {
    // This happens only when initHeader could not bind its views in add mode. The screen closes
    // with no result set.
    if (this.scheduleInfo == null)
    {
      finish();
      return;
    }
    this.saveText = ((TextView)findViewById(R.id.add_and_edit_schedule_tv_save));
    this.saveText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ScheduleInfo info = CameraSettingAddAndEditScheduleActivity.this.scheduleInfo;
        // All-day mode replaces whatever times were picked earlier.
        if (CameraSettingAddAndEditScheduleActivity.this.allDay.booleanValue())
        {
          String zoneId = TimeZoneUtils.getZoneIdFromValue(CameraSettingAddAndEditScheduleActivity.this.getApplicationContext(), CameraSettingAddAndEditScheduleActivity.this.cameraInfo.getTimeZone());
          // The zone id is derived from the camera's stored zone value. When no id is found, the
          // device default zone is used instead.
          Calendar localCalendar = Calendar.getInstance(!TextUtils.isEmpty(zoneId) ? TimeZone.getTimeZone(zoneId) : TimeZone.getDefault());
          localCalendar.set(11, 0);
          localCalendar.set(12, 0);
          localCalendar.set(13, 0);
          localCalendar.set(14, 0);
          info.setStartTime(String.valueOf(localCalendar.getTimeInMillis() / 1000L));
          // For example, today's midnight at 1700000000 seconds gives an end of 1700086400, which
          // is the next midnight.
          info.setEndTime(String.valueOf((localCalendar.getTimeInMillis() + 86400000L) / 1000L));
          if (info.isAllWeekdaysSelected()) {
            info.setRepeatType(1);
          } else {
            info.setRepeatType(2);
          }
        }
        else
        {
          // Timed mode keeps the picked times and fixes only their order.
          long startTime = Long.parseLong(info.getStartTime());
          long endTime = Long.parseLong(info.getEndTime());
          // Keep the end within one day after the start
          if (startTime >= endTime) {
            // For example, a start of 1000 and an end of 1000 give a new end of 87400, so an equal
            // or earlier end moves one day forward.
            info.setEndTime(String.valueOf(endTime + 86400L));
          } else if (endTime - startTime > 86400L) {
            // For example, a start of 1000 and an end of 91000 differ by 90000, so the end becomes
            // 4600.
            info.setEndTime(String.valueOf(endTime - 86400L));
          }
          // Timed schedules always use repeat type 2, even when all seven days are checked.
          info.setRepeatType(2);
        }
        // The schedule goes back under the same key it arrived with, and the caller reads it on
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("com.loosafe17see.ali.ScheduleInfo", info);
        CameraSettingAddAndEditScheduleActivity.this.setResult(RESULT_OK, intent);
        CameraSettingAddAndEditScheduleActivity.this.finish();
      }
    });
  }
}
