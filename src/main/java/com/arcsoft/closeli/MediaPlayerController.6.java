package com.arcsoft.closeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.event.DeviceEvent;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.h5.H5PagerAdapter;
import com.arcsoft.closeli.k.Mp4Recorder;
import com.arcsoft.closeli.timeslot.TimeSlot;
import com.arcsoft.closeli.timeslot.TimeSlotCache;
import com.arcsoft.closeli.timeline.BannerLoadListener;
import com.arcsoft.closeli.timeline.BannerLoadTask;
import com.arcsoft.closeli.timeline.CLBannerViewFlipper;
import com.arcsoft.closeli.ui.FavoritePtzView;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.closeli.widget.spinnerwheel.AbstractWheel;
import com.arcsoft.ipcameratablet.recordedvideos.ClipSaveDialog;
import com.loosafe17see.ali.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPlayerController implements TimelineChangeListener {
	CameraDevice cameraInfo;
	Activity activity;
	PlaybackListener callback;
	final View rootView;

	// views state control
	int controlMode = 7;
	public boolean isLandscape = false;
	boolean revolveActive = false; // auto revolve switch
	private boolean controlsHidden = false;
	private AlertDialog confirmDialog2 = null;
	boolean bannerShown = false;

	// views
	ImageButton leftButton, addButton, expandButton;
	private ImageButton frButton, ptzButton, favoritesButton, eventButton;
	ImageView leftArrow, faceEventIcon, bottomIcon;
	TextView timeText;
	private TextView msgText;
	ImageButton backgroundButton;
	ImageView optionIcon;
	Timeline timeline;
	private View controlView, bottomBar;
	private View coverView;
	TextView statusText;
	ToggleButton toggleButton;
	private TextView counterText;
	private ImageView indicatorIcon, badgeIcon;

	View changxingTimeView;
	private TextView changxingTimeText;

	MediaPlayerControl adapterHolder;
	private ClipSaveDialog clipSaveDialog;
	private H5PagerAdapter bannerAdapter;

	FavoritePtzView dialogHelper; // Ptz menu helper
	DisplayMetrics displayMetrics;

	private ImageView changeConfigIcon;

	// date time select dialog widgets
	Dialog confirmDialog;
	private TimelineSelectAdapter dateAdapter, hourAdapter, minuteAdapter;

	ArrayList<String> dateList = new ArrayList<String>();
	ArrayList<String> hourList = new ArrayList<String>();
	ArrayList<String> minuteList = new ArrayList<String>();
	int dateIndex;
	int hourIndex;
	int minuteIndex;
	int curHour = 0;
	int curMinute = 0;
	private int curYear = 0;
	int startHour = 0;
	int startMinute = 0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	View bottomTimelineView = null;
	CLBannerViewFlipper bannerFlipper;
	Mp4Recorder bannerHelper;
	BannerLoadListener bannerCallback = new BannerLoadCallback(this);

	final void showUpgradeFailedDialog() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
		// Nothing is shown when the layout or cameraInfo is null.
		if (layout != null && cameraInfo != null) {
			final AlertDialog alertDialog = CompatUtils.createDialogBuilder(activity)
					.setTitle(activity.getString(R.string.common_oh)).setView(layout).create();
			// The dialog cannot be cancelled, so it closes only through the try-again or later
			// buttons.
			alertDialog.setCancelable(false);
			alertDialog.show();
			Button btn_later = ((Button) layout.findViewById(R.id.mandatory_upgrade_failed_btn_later));
			View btn_way = layout.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp);
			// The get-help button and its divider are hidden, leaving only the later and try-again
			// buttons.
			btn_way.setVisibility(View.GONE);
			layout.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);
			Button btn_again = ((Button) layout.findViewById(R.id.mandatory_upgrade_failed_btn_try_again));
			btn_again.setOnClickListener(new ClearAlertConfirmListener(this,alertDialog));				
			btn_later.setOnClickListener(new DismissAlertListener(this,alertDialog));			
		}
	}


	/**
	 * Switches the fullscreen button between its close and open icons.
	 */
	private void updateFullscreenIcon(boolean isFullscreen) {
		if (changeConfigIcon != null) {
			if (isFullscreen) {
				changeConfigIcon.setImageResource(R.drawable.btn_fullscreen_close);
			} else {
				changeConfigIcon.setImageResource(R.drawable.btn_fullscreen_open);
			}
		}
	}

	public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any denied permission asks again or shows a rationale. When all are granted, only
		// request code 3 does anything.
		if (PermissionUtils.allGranted(grantResults)) {
			switch (requestCode) {
			case 3: {
				IPCamApplication.getAnalytics().logEvent("1_Video_AudioTalk");
				refreshSensorState();

			}
				break;

			}
		} else {
			PermissionUtils.requestPermissionsOrShowRationale(activity, permissions, requestCode);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeviceEvent e) {
		// Type 1 refreshes the face icon. Types 5 and 6 refresh the banner, but only while it is
		// shown.
		if(e.getType() == 1){
			if(this.frButton != null){
				frButton.setImageResource(FaceManager.getInstance().hasNewFace() ? R.drawable.btn_player_fr_new : R.drawable.btn_player_fr);
			}
		}
		else if(e.getType() == 6 || e.getType() == 5){
			if(bannerShown && bannerAdapter != null){
				bannerAdapter.refresh();
			}
		}
	}

	public boolean isMenuShowing() {
		return dialogHelper != null && dialogHelper.isShowing();
	}

	public void hideMenu() {
		if (dialogHelper != null && dialogHelper.isShowing())
			dialogHelper.dismiss();
	}

	/**
	 * Shows the given time and the scheduled program whose time slot covers it.
	 */
	private void showProgramAt(long val) {
		String program;
		timeText.setVisibility(View.GONE);
		changxingTimeView.setVisibility(View.VISIBLE);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String hms = sdf.format(new Date(val));

		changxingTimeText.setText(hms);
		sdf = new SimpleDateFormat("HH:mm");
		// Only the hour and minute are kept so that the playback time and the slot bounds, all
		// parsed with the same "HH:mm" pattern, fall on the same reference day and can be compared
		// as plain longs.
		String current_time = sdf.format(new Date(val));
		Logger.log("MediaPlayerController", "current_time is " + current_time);

		Date date = new Date(val);
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		int mWay = mCalendar.get(Calendar.DAY_OF_WEEK);

		ArrayList<TimeSlot> timeslots;
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, but the slot cache is indexed from
		// Monday as 0 to Sunday as 6. Sunday maps to 6 and every other day to mWay - 2, so
		// Wednesday (4) reads slots 2.
		if (mWay == 1) { // 星期日
			Logger.log("MediaPlayerController", "周日");
			timeslots = TimeSlotCache.getInstance().getSlots(6);
		} else {
			Logger.log("MediaPlayerController", "周：" + (mWay - 1));
			timeslots = TimeSlotCache.getInstance().getSlots(mWay - 2);
		}
		program = "";
		for (int i = 0; i < timeslots.size(); i++) {
			String start_time = timeslots.get(i).getStartTime();
			String end_time = timeslots.get(i).getEndTime();
			SimpleDateFormat sdfOne = new SimpleDateFormat("HH:mm");

			try {
				if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {

					Date now_time = sdfOne.parse(current_time);
					Date date1 = sdfOne.parse(start_time);
					Date date2 = sdfOne.parse(end_time);
					long cur_time = now_time.getTime();
					long time_one = date1.getTime();
					long time_two = date2.getTime();
					Logger.log("MediaPlayerController", "curTime is " + cur_time);
					Logger.log("MediaPlayerController", "startTime is " + time_one);
					Logger.log("MediaPlayerController", "endTime is " + time_two);
					// Both ends are inclusive, so at a minute shared by two slots the earlier slot
					// in the list wins because the loop breaks on the first match.
					if (cur_time >= time_one && cur_time <= time_two) {
						String cc = timeslots.get(i).getName();
						// Names of up to 4 characters are shown whole. Longer names keep their
						// first 3 characters plus "...", so "Evening" becomes "Eve...".
						if (cc.length() <= 4) {
							program = timeslots.get(i).getName() + " (" + timeslots.get(i).getDetail() + ")";
						} else {
							program = timeslots.get(i).getName().substring(0, 3) + "..." + " (" + timeslots.get(i).getDetail() + ")";
						}
						break;

					}

				}
			} catch (ParseException e) {
				msgText.setText("");
				Logger.log("MediaPlayerController", "格式不正确");
			}

		}
		// An empty string is set when no slot matches, which clears any earlier program text.
		msgText.setText(program);

	}
	
	/**
	 * Moves the time label right of the visible event icons.
	 */
	final void adjustTimeLabelMargin() {
		int count = 0;
		if (faceEventIcon.getVisibility() == View.VISIBLE)
			++count;
		if (leftArrow.getVisibility() == View.VISIBLE)
			++count;
		if (bottomIcon.getVisibility() == View.VISIBLE)
			++count;
		Drawable d = activity.getResources().getDrawable(R.drawable.ico_motion);
		int w = d.getIntrinsicWidth();
		Logger.log("MediaPlayerController", "motion width is " + w);
		ViewGroup.MarginLayoutParams child_timeseek_layout = (ViewGroup.MarginLayoutParams) changxingTimeText.getLayoutParams();
		// The density is cast to int before it is multiplied, so a density of 1.5 gives 10 px
		// here, not 15. With density 2 and an icon 40 px wide, two icons give 2*40 + 2*8*3 = 128
		// px, and three icons use the tighter 5 dp gaps for 3*40 + 2*5*4 = 160 px.
		if (count == 0)
			child_timeseek_layout.leftMargin = (int) DeviceUtils.getDensity(activity) * 10;
		else if (count < 3)
			child_timeseek_layout.leftMargin = count * w + (int) DeviceUtils.getDensity(activity) * 8 * (count + 1);
		else
			child_timeseek_layout.leftMargin = count * w + (int) DeviceUtils.getDensity(activity) * 5 * (count + 1);

		changxingTimeText.setLayoutParams(child_timeseek_layout);

	}
	
	void setCallback(PlaybackListener callback) {
		this.callback = callback;
	}

	int getSelectedRange() {
		return controlMode;
	}

	void setSelectedRange(int range) {
		this.controlMode = range;
	}

	boolean isControlsHidden() {
		return controlsHidden;
	}
	View getLeftView(){
		return leftButton;
	}
	View getRightView(){
		return optionIcon;
	}
	void updateToggleState() {
		if (isControlsHidden()) {
			// The icon and callback change only while the controls are hidden. callback must
			// already be set through setCallback.
			if (revolveActive) {
				backgroundButton.setBackgroundResource(R.drawable.add_revolve_p);
			} else {
				backgroundButton.setBackgroundResource(R.drawable.add_revolve_n);
			}
			callback.onRevolveChanged(revolveActive);
		}
	}

	final void showDeleteConfirmDialog() {
		// A previous dialog is dismissed only if it is showing. Either way the field is replaced
		// by a new dialog.
		if (confirmDialog2 != null) {
			if (confirmDialog2.isShowing()) {
				confirmDialog2.dismiss();
				confirmDialog2 = null;
			}
		}
		confirmDialog2 = CompatUtils
				.createDialogBuilder(activity)
				.setTitle(activity.getResources().getString(R.string.common_careful))
				.setMessage(activity.getResources().getString(R.string.live_delete_shared_camera_ed))
				.setPositiveButton(activity.getResources().getString(R.string.common_btn_continue),
						new DismissAndResetListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.common_btn_cancel), new DismissOnlyListener(this)).create();
		confirmDialog2.show();
	}

	final void deleteSharedCamera() {
		// The progress dialog is shown before the task starts. The task gets the source id and the
		// share id.
		DeviceUtils.showProgressDialog(activity);
		String userId = cameraInfo.getSrcId();
		String snNumber = cameraInfo.getShareId();
		new ShareTaskAsyncTask(this,userId,snNumber).execute(new Void[0]);
	}

	boolean isPtzCapable() {
		// PTZ needs both the PTZ feature and an image type of 1.
		return PtzUtils.supportsPtz(cameraInfo.getPtzFeature()) && 1 == cameraInfo.getImageType();
	}


	final void showTimeSelectDialog() {
		
		long currentTimeMillis = System.currentTimeMillis();
		ArrayList<Long> timeList = new ArrayList<Long>();
		dateList.clear();
		// one entry per day of the timeline, oldest first
		for (int i = Timeline.dayCount - 1; i >= 0; i--) {
			long time = currentTimeMillis - i * 86400000L;
			Date date = new Date(time);
			timeList.add(time);
			dateList.add(dateFormat.format(date));
		}
		String cur_play_date = dateTimeFormat.format(new Date(currentTimeMillis));
		Logger.log("MediaPlayerController", "cur_play_date is " + cur_play_date);
		try {
			// Formatting and then parsing back with "yyyy-MM-dd HH:mm" drops the seconds and
			// milliseconds before the fields are read.
			Date date = dateTimeFormat.parse(cur_play_date);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(date);
			curYear = mCalendar.get(Calendar.YEAR);
			// One is added so that curHour is a count of hour entries rather than an hour. At
			// 14:37 curHour is 15, which lists "00" to "14", and curMinute is 38, which lists "00"
			// to "37".
			curHour = mCalendar.get(Calendar.HOUR_OF_DAY) + 1;
			Logger.log("MediaPlayerController", "curHourIndex is " + hourIndex);
			curMinute = mCalendar.get(Calendar.MINUTE) + 1;
			Logger.log("MediaPlayerController", "curMinuteIndex is " + minuteIndex);
		} catch (ParseException e) {
			Logger.log("MediaPlayerController", "ParseException date invalid");
		}
		// The window start is dayCount whole days back at the current clock time. startHour and
		// startMinute hold that start's hour and minute.
		long startT = currentTimeMillis - Timeline.dayCount * 86400000L;
		cur_play_date = dateTimeFormat.format(new Date(startT));
		Logger.log("MediaPlayerController", "start_date_time is " + cur_play_date);
		try {
			Date date = dateTimeFormat.parse(cur_play_date);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(date);
			startHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			Logger.log("MediaPlayerController", "startHourIndex is " + startHour);
			startMinute = mCalendar.get(Calendar.MINUTE);
			Logger.log("MediaPlayerController", "startMinuteIndex is " + startMinute);
		} catch (ParseException e) {
			Logger.log("MediaPlayerController", "ParseException date invalid");
		}
		// init timeline_select_time_dialog
		confirmDialog = new Dialog(activity, R.style.FullscreenDialog);
		View timeSelectDialog = LayoutInflater.from(activity).inflate(R.layout.timeline_select_time_dialog, null);
		confirmDialog.setContentView(timeSelectDialog);
		confirmDialog.setCancelable(true);
		confirmDialog.show();
		int screenWidth = DeviceUtils.getScreenWidth(activity);
		int screenHeight = DeviceUtils.getScreenHeight(activity);
		// The params are read after setContentView and show(), once the view has a parent. The
		// cast relies on that parent giving FrameLayout params.
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) timeSelectDialog.getLayoutParams();
		layout.height = (int) (230 * displayMetrics.density);
		// The shorter screen side is used so the 230 dp dialog fits in portrait and in landscape.
		layout.width = screenWidth < screenHeight ? screenWidth : screenHeight;
		layout.gravity = Gravity.BOTTOM | Gravity.CENTER;
		timeSelectDialog.setLayoutParams(layout);
		final AbstractWheel dateWheel = (AbstractWheel) timeSelectDialog
				.findViewById(R.id.timeline_select_time_dialog_sw_date);
		final AbstractWheel hourWheel = (AbstractWheel) timeSelectDialog
				.findViewById(R.id.timeline_select_time_dialog_sw_hour);
		final AbstractWheel minuteWheel = (AbstractWheel) timeSelectDialog
				.findViewById(R.id.timeline_select_time_dialog_sw_minute);
		// Date Picker
		dateWheel.setVisibleItems(3); // Number of items
		dateAdapter = new TimelineSelectAdapter(this, activity);

		dateAdapter.setItems(dateList);
		dateWheel.setViewAdapter(dateAdapter);
		// Each wheel starts on its last item, the newest date, hour or minute. The index fields
		// mirror those starting positions.
		dateWheel.setCurrentItem(dateList.size() - 1);
		dateIndex = dateList.size() - 1;
		dateWheel.a(new HourWheelScrollListener(this,dateWheel, hourWheel, minuteWheel));
		// Hour Picker
		hourWheel.setVisibleItems(3); // Number of items
		hourAdapter = new TimelineSelectAdapter(this, activity);
		hourList.clear();
		// With a single day only the current hour can be picked, so the hour list holds just that
		// one entry.
		if (Timeline.dayCount > 1) {
			for (int i = 0; i < curHour; i++) {
				// Values below 10 are zero-padded to two digits, so 7 becomes "07".
				if (i < 10) {
					hourList.add("0" + i);
				} else {
					hourList.add("" + i);
				}
			}
		} else {
			hourList.add("" + (curHour - 1));
		}
		hourAdapter.setItems(hourList);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(hourList.size() - 1);
		hourIndex = hourList.size() - 1;
		hourWheel.a(new MinuteWheelScrollListener(this,hourWheel, minuteWheel));
		// Minute Picker
		minuteWheel.setVisibleItems(3); // Number of items
		minuteAdapter = new TimelineSelectAdapter(this, activity);
		minuteList.clear();
		if (Timeline.dayCount > 1) {
			for (int i = 0; i < curMinute; i++) {
				if (i < 10) {
					minuteList.add("0" + i);
				} else {
					minuteList.add("" + i);
				}
			}
		} else {
			minuteList.add("" + (curMinute - 1));
		}
		minuteAdapter.setItems(minuteList);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(minuteList.size() - 1);
		minuteIndex = minuteList.size() - 1;
		minuteWheel.a(new DayWheelScrollListener(this,minuteWheel));
		((TextView) timeSelectDialog.findViewById(R.id.timeline_select_time_dialog_tv_cancel))
				.setOnClickListener(new CancelClickListener(this));
		((TextView) timeSelectDialog.findViewById(R.id.timeline_select_time_dialog_tv_confirm))
				.setOnClickListener(new ConfirmTimeClickListener(this));
	}

	public void setupBanner() {
		if (AppConfig.enableTimelineBanner) {
			this.bottomTimelineView = rootView.findViewById(R.id.player1bar_bottom_rl_timeline_banner);
			this.bannerFlipper = (CLBannerViewFlipper) rootView.findViewById(R.id.player1bar_banner_flipper);
			this.bannerFlipper.setBannerViewFlipperCallback(new BannerClickListener(this));
			ViewGroup.LayoutParams bottomLayoutParams = this.bottomTimelineView.getLayoutParams();
			final int bannerStatus = this.cameraInfo.getServiceStatus();
			// The banner takes half of the screen width. Its height is the full banner height
			// minus the timeline's bottom scale.
			bottomLayoutParams.width = DeviceUtils.getScreenWidth(IPCamApplication.getContext()) / 2;
			bottomLayoutParams.height = activity.getResources().getDimensionPixelSize(
					R.dimen.timeline_banner_height_complete)
					- timeline.getScaleBottom();
			this.bottomTimelineView.setLayoutParams(bottomLayoutParams);
			// Status 1 loads banner type "2". Any other status builds the half banner instead. The
			// timeline refresh starts in both cases.
			if (bannerStatus == 1) {
				new BannerLoadTask(cameraInfo.getSrcId(), "2", bannerCallback).execute(new Void[0]);
				startTimelineRefresh();
			} else {
				showHalfBanner();
				startTimelineRefresh();
			}
		}
	}


	private void showHalfBanner() {
		Context ctx = IPCamApplication.getContext();
		View halfView = LayoutInflater.from(ctx).inflate(R.layout.layout_timeline_banner_half, null);
		ImageView iconView = (ImageView) halfView.findViewById(R.id.player1bar_bottom_iv_add);
		TextView warningView = (TextView) halfView.findViewById(R.id.player1bar_bottom_tv_expiring);
		TextView daysView = (TextView) halfView.findViewById(R.id.player1bar_bottom_tv_expiring_days);
		TextView unitView = (TextView) halfView.findViewById(R.id.player1bar_bottom_tv_expiring_unit);
		View dividerView = halfView.findViewById(R.id.player1bar_bottom_tv_expiring_add_divider);
		if (cameraInfo.getServiceStatus() == 2) {
			// The displayed count is remaining + 1, so 0 remaining days shows "1" with the
			// singular unit, and 1 remaining shows "2".
			if (cameraInfo.getRemainingDaysToBeExpire() >= 0) {
				this.bottomTimelineView.setVisibility(View.VISIBLE);
				warningView.setText(ctx.getString(R.string.live_packages_expiring_days));
				if (cameraInfo.getRemainingDaysToBeExpire() > 0) {
					unitView.setText(ctx.getString(R.string.live_packages_unit_days));
				} else {
					unitView.setText(ctx.getString(R.string.live_packages_unit_day));
				}
				daysView.setText(String.format(ctx.getString(R.string.live_packages_how_many_day),
						(cameraInfo.getRemainingDaysToBeExpire() + 1) + ""));
				this.bannerFlipper.addView(halfView);
			} else {
				// A negative remaining count hides the bar, but banner type "3" is still loaded.
				this.bottomTimelineView.setVisibility(View.GONE);
			}
			new BannerLoadTask(this.cameraInfo.getSrcId(), "3", this.bannerCallback).execute(new Void[0]);
		} else {
			// Outside status 2, the missed-event task fills in the half banner's views.
			MissedEventLoadTask missedEventTask = new MissedEventLoadTask(this,unitView, ctx, iconView, dividerView,daysView, halfView);
			missedEventTask.execute(new Void[0]);
			warningView.setText(ctx.getString(R.string.live_packages_miss_warning_msg_today));
		}
	}

	private void initBannerHelper() {
		// The helper is created and initialised at most once.
		if (bannerHelper == null) {
			bannerHelper = new Mp4Recorder();
			bannerHelper.init();
		}
	}

}
