/*
 * Builds and runs the dialog that turns one event into a saved cloud clip. setEvent trims the
 * event's end time and opens the dialog; the title field, the pickers and the buttons are small
 * listener classes that read and write this object's package-visible fields, mostly the shared
 * event. OK calls uploadClip, which fills a RecordInfo and starts a TimelineMakeClipTask, and its
 * UploadCallback then either plays the new clip or opens the cloud recordings list. Most listeners
 * read event directly, so setEvent must come before any of them fires.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.VideoViewActivity;
import com.arcsoft.closeli.cloud.TimelineMakeClipTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.EventEntry;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.DurationFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.utils.CustomDialog;
import com.arcsoft.closeli.utils.CustomDialogBuilder;
import com.arcsoft.closeli.widget.DurationPickerDialog;
import com.arcsoft.closeli.widget.TimePickerDialogCompat;
import com.arcsoft.engine.data.RecordInfo;
import com.arcsoft.ipcameratablet.DeviceItem;
import com.arcsoft.ipcameratablet.RecordedVideosWithModeActivityEx;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClipSaveDialog extends BaseDialogHelper {
	private static final java.util.Calendar calendar = Calendar.getInstance();

	/**
	 * Wall-clock time of the latest upload request; given to the task and later sent as the
	 * timestamp extra by openCloudPlayback.
	 */
	private long requestTime;
	/**
	 * Title built from the event start; used as the clip name when the title field is left empty.
	 * Stays empty when the event is null.
	 */
	private String defaultTitle = "";
	private String downloadServer;

	public ClipSaveDialog(Context context, DeviceItem des, String downloadServer) {
		super(context, des);
		
		// A device zone makes TimeFormatter show titles and times in the camera's zone; an empty
		// zone leaves the current setting untouched.
		String tz = appState.getDetail().getTimeZone();
		if (!TextUtils.isEmpty(tz)){
			TimeFormatter.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils
					.matchAvailableId(tz)), TimeZoneUtils.getZoneName(context,
					TimeZoneUtils.matchAvailableId(tz)),
					DeviceUtils.use24HourFormat(context));
		}
		
		this.downloadServer = downloadServer;
	}

	/**
	 * Package-visible so CancelClick, SaveClick and UploadCallback can close it; null when no save
	 * dialog is open.
	 */
	CustomDialog m_dlgSave = null;
	/**
	 * The event being clipped; the title watcher and the pickers change it in place, and it is
	 * then handed to the upload task.
	 */
	EventEntry event;
	
	@Override
	public void onRelease() {
		if (m_dlgSave != null) {
			m_dlgSave.dismiss();
			m_dlgSave = null;
		}
	}
	
	public void setEvent(EventEntry event) {
		this.event = event;
		if (this.event != null)
		{
			// Clips are capped at 599 seconds; otherwise a fixed 30-second clip is used
			final long duration = Math.min(this.event.getEndTime() - this.event.getStartTime(), 599 * 1000);
			final long startTime = this.event.getStartTime();
			this.event.setEndTime(startTime + (this.event.isEnabled() ? duration : 30 * 1000));
		}
		
		// Runs even for a null event, in which case the fields stay blank.
		showSaveDialog();
	}

	private EditText textTitle;
	TextView startTime;
	TextView durationTime;
	TimePickerDialogCompat timePicker;

	private void showSaveDialog() {
		final Context context = this.context;
		appState.getId();

		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.event_save_edit, null);

		view.findViewById(R.id.make_clip_root).setBackgroundColor(
				context.getResources().getColor(R.color.clr_white));
		view.findViewById(R.id.top_bar).setVisibility(View.GONE);
		view.findViewById(R.id.duration_bottom_line).setVisibility(View.GONE);

		textTitle = (EditText) view.findViewById(R.id.event_save_edit_tv_title);
		textTitle.addTextChangedListener(new TitleWatcher(this));

		startTime = (TextView) view
				.findViewById(R.id.event_save_edit_tv_start);
		durationTime = (TextView) view
				.findViewById(R.id.event_save_edit_tv_duration);
				
		// With the row disabled, its StartTimeClick listener does not fire until something enables
		// the row.
		view.findViewById(R.id.event_save_edit_ll_start).setEnabled(false);
		view.findViewById(R.id.event_save_edit_ll_start).setOnClickListener(new StartTimeClick(this));

		view.findViewById(R.id.event_save_edit_ll_duration).setOnClickListener(new DurationClick(this));
		if (event != null) {
			defaultTitle = TimeFormatter.formatTitle(context,
					event.getStartTime());
			textTitle.setText(defaultTitle);
			// Puts the cursor after the default title so typing appends to it.
			textTitle.setSelection(defaultTitle.length());

			startTime.setText(TimeFormatter.formatDateTime(context,
					event.getStartTime()));
			durationTime.setText(formatDuration(event.getEndTime()
					- event.getStartTime()));
		}

		final CustomDialogBuilder builder = new CustomDialogBuilder(context);
		m_dlgSave = builder
				.setTitle(context.getResources().getString(
						R.string.record_save_title))
				.setView(view)
				.setNegativeButton(context.getResources().getString(R.string.common_btn_cancel),
						new CancelClick(this, context, view))
				.setPositiveButton(context.getResources().getString(R.string.common_btn_ok),
						new SaveClick(this, context, view)).create();

		m_dlgSave.setOnShowListener(new ShowListener(this));
		// Not cancelable, so the back key does nothing; only Cancel or OK closes it.
		m_dlgSave.setCancelable(false);
		m_dlgSave.show();
		m_dlgSave.getWindow().setBackgroundDrawableResource(
				R.color.clr_white);
	}

	private String formatDuration(long duration) {
		// Example: 125000 ms gives 125 s, which is 2 min and 5 s for the clock text.
		final int timeAll = (int) duration / 1000;
		final int time_min = timeAll / 60;
		final int time_sec = timeAll % 60;

		return DurationFormatter.formatClock(time_min, time_sec);
	}

	/**
	 * Seeds the picker with the current clip length. Does nothing when the event is null.
	 */
	void showDurationPicker(){
		if (event == null) {
			return;
		}
		final int timeAll = (int) (event.getEndTime() - event.getStartTime())
				/ 1000;
		// Example: a 90000 ms clip seeds the picker with 1 min and 30 s.
		final int time_min = timeAll / 60;
        final int time_sec = timeAll % 60;
		DurationPickerDialog dlg = new DurationPickerDialog(context, new DurationPickedListener(this), time_min, time_sec);
		dlg.show();
	}
	
	void uploadClip(EventEntry event){
		// A null event does nothing: no progress dialog and no task.
		if (event != null) {
			// An empty title falls back to defaultTitle.
			if (event.getFormattedTime() == null
					|| event.getFormattedTime().equals(""))
				event.setFormattedTime(defaultTitle);
			
			showProgress(context.getString(R.string.common_connecting_msg));

			requestTime = System.currentTimeMillis();

			// Example: "Front door" becomes "Front door.mp4", while "a.mp4" is kept as is.
			final String title = event.getFormattedTime().endsWith(".mp4") ? event.getFormattedTime(): event.getFormattedTime() + ".mp4";
			
			RecordInfo info = new RecordInfo();
			info.originapath = title;
			info.name = title;
			// Duration is whole seconds of the event span; starttime and createtime are the
			// current time in epoch seconds, not the event start.
			info.duration = (int) (event.getEndTime() - event.getStartTime()) / 1000;
			info.starttime = System.currentTimeMillis() / 1000 + "";
			info.createtime = System.currentTimeMillis() / 1000;
			info.filesize = -1;
			info.filetype = 2;

			info.macname = appState.getTitle();
			info.nasid = "ArcSoftCloud";
			info.ownerid = "ArcSoftCloud";
			info.nasname = "ArcSoftCloud";
			info.timezoneid = TimeZoneUtils.matchAvailableId(appState.getDetail().getTimeZone());

			// The callback gets the same title so playback can show it without the extension;
			// requestTime is shared with the task.
			TimelineMakeClipTask task = new TimelineMakeClipTask(context,
					event, appState.getDetail(), new UploadCallback(this, title),
					true, info, requestTime);
			task.execute();
		}
	}

	/**
	 * Shows an alert titled with the app name that can be closed only by its OK button, handled by
	 * DismissClick.
	 */
	protected void showMessageDialog(int messageId) {
		final AlertDialog.Builder b = CompatUtils.createDialogBuilder(context);
		final AlertDialog dialog = b
				.setTitle(DeviceUtils.getAppName(context))
				.setMessage(messageId)
				.setPositiveButton(
						context.getResources().getString(R.string.common_btn_ok),
						new DismissClick(this)).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Starts video playback of the new clip, using the event's device id, the download server and
	 * the item ids returned by the task.
	 */
	void playRecording(String title, long[] itemIds) {
		Analytics.track(
				CameraAction.PlayRecordedVideo, SetupStep.Step1);

		final Intent mintent = new Intent();
		mintent.putExtra("com.loosafe17see.ali.src", event.getDeviceId());
		mintent.putExtra("com.loosafe17see.ali.downloadserver",
				downloadServer);
		mintent.putExtra("com.loosafe17see.ali.userdeftype", 1);
		mintent.putExtra("com.loosafe17see.ali.itemids", itemIds);
		mintent.putExtra("com.loosafe17see.ali.starttime",
				System.currentTimeMillis() / 1000);
		mintent.putExtra("com.loosafe17see.ali.isnasvideo", true);
		mintent.putExtra("com.loosafe17see.ali.iscloud", true);

		mintent.putStringArrayListExtra("recordedvideos_name",
				new ArrayList<String>());
		// Strips the extension: "Front door.mp4" is shown as "Front door"; pos > 0 keeps a name
		// like ".mp4" whole.
		final int pos = title.lastIndexOf('.');
		mintent.putExtra("com.loosafe17see.ali.Title",
				pos > 0 ? title.substring(0, pos) : title);

		mintent.setClass(context, VideoViewActivity.class);
		context.startActivity(mintent);
	}
	
	/**
	 * Opens the recorded-videos screen for this device, passing requestTime as the timestamp
	 * extra.
	 */
	void openCloudPlayback() {
		final CameraDevice device = appState.getDetail();

		final Intent mintent = new Intent();
		mintent.putExtra("com.loosafe17see.ali.src", "ArcSoftCloud");
		mintent.putExtra("com.loosafe17see.ali.iscloud", true);

		mintent.putExtra("com.loosafe17see.ali.fromplayer", true);
		mintent.putExtra("com.loosafe17see.ali.macid", device.getSrcId());
		mintent.putExtra("com.loosafe17see.ali.did", device.getDid());
		mintent.putExtra("com.loosafe17see.ali.devicename", device.getName());
		mintent.putExtra("com.loosafe17see.ali.dvrserviceid", device.getServiceId());
		mintent.putExtra("com.loosafe17see.ali.timestamp", requestTime);
		mintent.setClass(context, RecordedVideosWithModeActivityEx.class);
		context.startActivity(mintent);
	}
}
