/*
 * Turns an event into a saved cloud clip. onCreate reads the event, camera source id, download
 * server and camera time zone from the intent, trims the clip range and fills the form. The title
 * field, duration picker and start-time picker then all write into the shared eventInfo, which
 * saveEvent reads when the user taps save. saveEvent builds a RecordInfo, shows a progress dialog
 * and runs TimelineMakeClipTask. Its callback dismisses the dialog, then either opens the new clip
 * or the recorded-videos list and finishes, or shows an error chosen by the returned code.
 */
package com.arcsoft.closeli.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.RecordedVideosWithModeActivity;
import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.TimelineMakeClipListener;
import com.arcsoft.closeli.cloud.TimelineMakeClipTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.EventEntry;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.DurationFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.DurationPickerDialog;
import com.arcsoft.closeli.widget.DurationPickerListener;
import com.arcsoft.closeli.widget.TimePickerDialogCompat;
import com.arcsoft.engine.data.RecordInfo;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventSaveEditActivity extends BaseSettingActivity
{

    /**
     * Camera source id from the intent; used to look up the CameraDevice and stored as the
     * record's macid.
     */
    private String src;
    EventEntry eventInfo;
    private ProgressDialog progressDialog;
    private EditText titleEdit;
    /**
     * Generated default title; saveEvent falls back to it when the title field has been emptied.
     */
    private String title = "";
    private String downloadServer;
    /**
     * Set when saving starts and passed both to the clip task and to the recorded-videos screen,
     * so both get the same value.
     */
    private long timestamp;
    TextView startTimeView;
	TextView durationView;
	/**
	 * Kept in a field so the positive button handler can forward its click back to this dialog.
	 */
	TimePickerDialogCompat timePickerDialog;

	private static final Calendar calendar=Calendar.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Tablets are held in portrait, while phones follow the sensor in landscape.
		setRequestedOrientation((DeviceUtils.isTablet(this)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		setContentView(R.layout.event_save_edit);
		eventInfo = (EventEntry) getIntent().getSerializableExtra("com.loosafe17see.ali.eventinfo");
		src = getIntent().getStringExtra("com.loosafe17see.ali.src");
		downloadServer = getIntent().getStringExtra("com.loosafe17see.ali.downloadserver");
		
		// Defaults to the phone's zone; a non-empty camera zone from the intent replaces it after
		// being matched to an available id.
		TimeZone timeZone = TimeZone.getDefault();
		String timeZoneName = timeZone.getDisplayName();
		String deviceTimeZone = getIntent().getStringExtra("com.loosafe17see.ali.timezone");
		if (!TextUtils.isEmpty(deviceTimeZone))
		{
			timeZone = TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(deviceTimeZone));
			timeZoneName = TimeZoneUtils.getZoneName(this, TimeZoneUtils.matchAvailableId(deviceTimeZone));
		}
		// TimeFormatter is configured here, before initViews, so the title and start time it
		// formats use the camera's zone.
		TimeFormatter.setTimeZone(timeZone, timeZoneName, DeviceUtils.use24HourFormat(this));

		if (eventInfo != null)
		{
			// Clip length is capped; events that are not enabled get a fixed 30 s clip
			long durationTime = eventInfo.getEndTime() - eventInfo.getStartTime();
			// Example: an enabled event from 0 to 700000 ms is cut to 599000 ms, while a disabled
			// one ends at start + 30000 whatever its length.
			durationTime = Math.min(durationTime, 599000L);
			eventInfo.setEndTime(eventInfo.getStartTime() + (eventInfo.isEnabled() ? durationTime : 30000L));
		}

		initViews();
	
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews()
	{
		View cancelButton = findViewById(R.id.event_save_edit_title);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		titleEdit = (EditText) findViewById(R.id.event_save_edit_tv_title);
		titleEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Typed text goes into the event's formatted-time field, which saveEvent uses as
				// the file name; the setText near the end of initViews also fires this, so that
				// field starts equal to the generated title.
				eventInfo.setFormattedTime(s.toString());
			}

			@Override
            public void afterTextChanged(Editable s)
            {}

			@Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
		});

		startTimeView = (TextView) findViewById(R.id.event_save_edit_tv_start);
		durationView = (TextView) findViewById(R.id.event_save_edit_tv_duration);
		View saveButton = findViewById(R.id.event_save_edit_tv_save);
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveEvent(eventInfo);
			}
		});
		
		View startBtn = findViewById(R.id.event_save_edit_ll_start);
		// The start-time row starts disabled, so its click handler runs only once the row is
		// enabled.
		startBtn.setEnabled(false);
		startBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v)
            {
				// A fresh calendar seeded from the event start, so the picker changes only the
				// hour and minute and keeps the date.
				final Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(eventInfo.getStartTime()));
				
				// Below API 11 the dialog is built without a theme; from API 11 on, the Holo light
				// theme is passed.
				if (DeviceUtils.getApiLevel() < 11)
				{
					timePickerDialog=new TimePickerDialogCompat(EventSaveEditActivity.this,new TimePickerDialog.OnTimeSetListener()
					{

						@Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                        {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							eventInfo.setStartTime(calendar.getTimeInMillis());
							startTimeView.setText(TimeFormatter.formatTime(EventSaveEditActivity.this, calendar.getTimeInMillis()));
							DeviceUtils.hideKeyboard(EventSaveEditActivity.this, view);
	                    }
					},calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),DateFormat.is24HourFormat(EventSaveEditActivity.this));
				}
				else
				{
					timePickerDialog=new TimePickerDialogCompat(EventSaveEditActivity.this,AlertDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener()
					{

						@Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                        {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							eventInfo.setStartTime(calendar.getTimeInMillis());
							startTimeView.setText(TimeFormatter.formatTime(EventSaveEditActivity.this, calendar.getTimeInMillis()));
							DeviceUtils.hideKeyboard(EventSaveEditActivity.this, view);
	                    }
					},calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),DateFormat.is24HourFormat(EventSaveEditActivity.this));
				}
				
				// The positive button gets its own label but forwards to the dialog's own onClick,
				// so the chosen time still reaches the listener above.
				timePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.common_done), new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						timePickerDialog.onClick(dialog, which);
					}
				});
				
				// Cancel hides the keyboard against the start-time view before it closes the
				// dialog.
				timePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						DeviceUtils.hideKeyboard(EventSaveEditActivity.this, startTimeView);
						dialog.cancel();
					}
				});
				timePickerDialog.setTitle(R.string.setting_schedule_turn_off_at);
				timePickerDialog.show();
            }
		});

		View durationBtn = findViewById(R.id.event_save_edit_ll_duration);
		durationBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DeviceUtils.hideKeyboard(EventSaveEditActivity.this, v);
				showDurationPicker();
			}
		});

		// The fields are filled only when the intent carried an event, and the cursor is placed at
		// the end of the generated title.
		if (eventInfo != null)
		{
			title = TimeFormatter.formatTitle(this, eventInfo.getStartTime());
			titleEdit.setText(title);
			titleEdit.setSelection(title.length());

			startTimeView.setText(TimeFormatter.formatStartTime(this, eventInfo.getStartTime()));
			durationView.setText(formatDuration(eventInfo.getEndTime() - eventInfo.getStartTime()));
		}
	}

	/**
	 * Splits milliseconds into minutes and leftover seconds for the clock text; for example, 95000
	 * gives 95 s, so formatClock(1, 35).
	 */
	private String formatDuration(long milliseconds)
	{
		int seconds = (int) milliseconds / 1000;
		int minutes = seconds / 60;
		return DurationFormatter.formatClock(minutes, seconds % 60);
	}

	final void showDurationPicker()
	{

		// The picker opens on the current clip length, split the same way as in formatDuration.
		int seconds = (int) (eventInfo.getEndTime() - eventInfo.getStartTime()) / 1000;
		int min = seconds / 60;
		int sec = seconds % 60;

		final DurationPickerDialog picker = new DurationPickerDialog(this, new DurationPickerListener()
		{
			@Override
			public void onDurationSet(int minutes, int seconds)
			{
				// Example: 2 min 5 s gives 125000 ms and moves the end time to start + 125000; a
				// zero duration is ignored and the old end time kept.
				long duration = (minutes * 60 + seconds) * 1000;
				if (duration > 0)
				{
					durationView.setText(DurationFormatter.formatClock(minutes, seconds));
					eventInfo.setEndTime(eventInfo.getStartTime() + duration);
				}
			}
		}, min, sec);

		picker.show();
	}

	private void saveEvent(EventEntry info)
	{
	    
		// Nothing happens without an event or while the activity is finishing.
		if (info == null)
			return;
		
		if(isFinishing())
			return;
		
		// An emptied title falls back to the generated one.
		if(info.getFormattedTime() == null|| info.getFormattedTime().equals("")) {
			info.setFormattedTime(title);
		}
		
		showProgress();

		final String fileName;
		CameraDevice cam = CameraManager.getInstance().getCameraInfo(src);

		timestamp = System.currentTimeMillis();
		
		// Example: "Front door" becomes "Front door.mp4", while "clip.mp4" is used unchanged.
		if(info.getFormattedTime().endsWith(".mp4")) {
			fileName = info.getFormattedTime();
		} else {
			fileName = info.getFormattedTime() + ".mp4";
		}
		
		RecordInfo recordInfo = new RecordInfo();
		
		recordInfo.name = fileName;
		recordInfo.originapath = fileName;
		// Duration and both times are whole seconds; starttime is stored as text and createtime as
		// a number.
		recordInfo.duration = (int) (info.getEndTime() - info.getStartTime()) / 1000;
		recordInfo.starttime = "" + System.currentTimeMillis() / 1000;
		recordInfo.createtime = System.currentTimeMillis() / 1000;
		recordInfo.filesize = -1;
		recordInfo.filetype = 2;
		recordInfo.macid = src;
		recordInfo.nasid = "ArcSoftCloud";
		recordInfo.nasname = "ArcSoftCloud";
		recordInfo.ownerid = "ArcSoftCloud";
		
		// The camera found for src supplies the zone, which is matched to an available id before
		// it is stored.
		recordInfo.timezoneid = TimeZoneUtils.matchAvailableId(cam.getTimeZone());
		
		new TimelineMakeClipTask(this, info, cam, new TimelineMakeClipListener()
		{
			@Override
			public void onMakeClipResult(TimelineMakeClipTask task, boolean isSuccess, int errorCode, long[] itemIds)
			{
				// The progress dialog is dismissed first, so it closes on both success and
				// failure.
				dismissProgress();

				if (isSuccess)
				{
					// On success, NAS mode opens the clip in the player with the returned item
					// ids, and otherwise the recorded list opens; either way this screen then
					// finishes.
					if (AppConfig.isNasMode)
					{
						openVideoView(fileName,itemIds);
					} else {
						startRecordedVideos();
					}
					finish();
				} else {
					// Failure code 20041 gets a blocking dialog, 209 gets an invalid-name toast,
					// and any other code gets a generic failure toast.
					if (errorCode == 20041)
					{
						showErrorDialog(R.string.live_save_record_failed_ed);
					}
					else if (errorCode == 209)
					{
						DeviceUtils.showToast(EventSaveEditActivity.this, R.string.common_invalid_file_name);
					}
					else
					{
						DeviceUtils.showToast(EventSaveEditActivity.this, R.string.common_setting_failed);
					}
				
				}
			}
		}, !AppConfig.isNasMode, recordInfo,timestamp).execute();
	}

	protected void showErrorDialog(int msgId)
	{
		AlertDialog dialog=CompatUtils.createDialogBuilder(EventSaveEditActivity.this).setTitle(DeviceUtils.getAppName(EventSaveEditActivity.this)).setMessage(msgId).setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
			}
		}).create();
		// The dialog cannot be cancelled, so only OK closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Opens the recorded-videos list for this camera, passing the camera's ids, name and service
	 * id plus the save timestamp.
	 */
	final void startRecordedVideos()
	{
		CameraDevice cam = CameraManager.getInstance().getCameraInfo(src);
		Intent i = new Intent();
		i.putExtra("com.loosafe17see.ali.src", "ArcSoftCloud");
		i.putExtra("com.loosafe17see.ali.iscloud", true);
		i.putExtra("com.loosafe17see.ali.fromplayer", true);
		i.putExtra("com.loosafe17see.ali.macid", cam.getSrcId());
		i.putExtra("com.loosafe17see.ali.did", cam.getDid());
		i.putExtra("com.loosafe17see.ali.devicename", cam.getName());
		i.putExtra("com.loosafe17see.ali.dvrserviceid", cam.getServiceId());
		
		i.putExtra("com.loosafe17see.ali.timestamp", timestamp);
		
		i.setClass(this, RecordedVideosWithModeActivity.class);
		startActivity(i);
	}

	final void openVideoView(String filename, long[] itemIds)
	{
	    // Opens the player on the new clip by its item ids, titled with the file name minus its
	    // extension.
	    Analytics.track(CameraAction.PlayRecordedVideo, SetupStep.Step1);
	    
		Intent intent = new Intent();
		intent.putExtra("com.loosafe17see.ali.src", eventInfo.getDeviceId());
		intent.putExtra("com.loosafe17see.ali.downloadserver", downloadServer);
		intent.putExtra("com.loosafe17see.ali.userdeftype", 1);
		intent.putExtra("com.loosafe17see.ali.itemids", itemIds);
		intent.putExtra("com.loosafe17see.ali.starttime", System.currentTimeMillis() / 1000);
		intent.putExtra("com.loosafe17see.ali.isnasvideo", true);
		intent.putExtra("com.loosafe17see.ali.iscloud", true);
		intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());

		// Example: "clip.mp4" gives "clip", while a name with no dot, or with the dot first as in
		// ".mp4", is used whole.
		int index = filename.lastIndexOf('.');
		intent.putExtra("com.loosafe17see.ali.Title", index > 0 ? filename.substring(0, index) : filename);
		intent.setClass(this, VideoViewActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// The keyboard is hidden before super.onPause runs.
		DeviceUtils.hideKeyboard(this, titleEdit);
		super.onPause();
	}

	private void showProgress()
	{
		// show() makes the dialog cancelable, but setCancelable(false) right after overrides that,
		// so it stays until dismissProgress.
		progressDialog = ProgressDialog.show(EventSaveEditActivity.this, null, getString(R.string.common_connecting_msg), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	final void dismissProgress()
	{
		try
		{
			// The field is cleared after dismissal, so a second call does nothing; any exception
			// from dismiss is printed instead of thrown.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog=null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
