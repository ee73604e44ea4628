package com.arcsoft.closeli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.cloud.CloudFileInfoTask;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.TimelineChangeListener;
import com.arcsoft.closeli.cloud.TimelineDataManager;
import com.arcsoft.closeli.cloud.TimelineMakeClipTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.DeviceInfoHolder;
import com.arcsoft.closeli.data.EventEntry;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.face.FaceRecognitionManagerActivity;
import com.arcsoft.closeli.l.NetworkUtil;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.setting.EventSaveEditActivity;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.timeline.TimelineWorker;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.RepeatingTask;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.widget.ModePopup;
import com.arcsoft.closeli.widget.Timeline;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.ipcameratablet.CameraItem;
import com.arcsoft.ipcameratablet.recordedvideos.ClipSaveDialog;
import com.loosafe17see.ali.R;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaPlayerController implements TimelineChangeListener {

    TimelineDataManager timelineDataManager;
    int[] bitrateLocation = new int[2];
    boolean timelineReported = false;
    boolean controlsShownByUser = false;

    /**
     * Starts in mode 7, the mode the round fisheye button selects.
     */
    int controlMode = 7;
    final View rootView;
    private RelativeLayout anchorLayout;
    VideoPlayerView controller;
    private View controlView;
    private View controlsView;
    private View actionBarLayout;
    private View thumbnailView;
    private ViewGroup actionBar;
    CameraDevice cameraInfo;
    ShareDialog shareDialog;
    RepeatingTask shareHelper;
    MorePopupMenu adapterHolder;
    public boolean isLandscape = false;

    ToggleButton recordToggle;
    private ToggleButton audioToggle;
    private ToggleButton duplexTalkToggle;
    ToggleButton magicZoomToggle;
    ImageButton fullscreenButton;

    Timeline timeline;
    TextView timeText;
    Activity activity;
    View timelineContainer;
    LinearLayout bottomBarLayout;
    ImageButton clipButton;
    ImageButton addButton;

    View centerControl;

    WindowManager windowManager;
    DisplayMetrics displayMetrics;

    private ClipSaveDialog eventDetailDialog;
    LinearLayout bottomBar2;
    TextView dateText;
    /**
     * A fixed US locale keeps the logged timestamps the same whatever the device locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss ", Locale.US);

    TextView dateText2;
    private TextView titleText;

    ModePopup modePopup;
    private LinearLayout bottomBar3;
    ViewPager viewPager;
    Handler handler;

    final int[] screenSize = AppConfig.FeatureFlags.getScreenSize();

    boolean hasPendingUpdate = false;
    boolean refreshRequested = false;

    private boolean autoRefresh = true;

    TimelineItem cameraData;

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new UiMessageHandler(this);

    private Runnable hideControlsRunnable = new HideControlsRunnable(this);

    private void queryTimelineRange(int type) {
        long start = timeline.getSelectedStartTime();
        long end = timeline.getSelectedEndTime();
        // Only a forward, non-empty selection starts the clip task; an equal or reversed range
        // does nothing and shows no progress.
        if (start < end) {
            showProgress(null, activity.getString(R.string.common_connecting_msg));
            // The type is passed through to the callback, which handles the result once the task
            // finishes.
            new TimelineMakeClipTask(activity, cameraInfo, start, end, true, new RecordOperationCallback(this, type)).start();
        }
    }

    private TimelineWorker timelineTask;

    final void onStart() {
    }

    private void fetchTimeline(final long time, final boolean position) {
        new CloudFileInfoTask(cameraInfo, time, new CloudFileCallback(this, position)).requestFileInfo();
    }

    private void downloadRecord(RecordVideoInfo info) {
        // The storage check comes before the null check, so the missing-storage toast shows even
        // when info is null.
        if (!DownloadService.getDownloadDir().exists()) {
            DeviceUtils.showToast(activity, activity.getString(R.string.live_no_sdcard_et));
            return;
        }
        if (info == null) return;
        final String url = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
        final String thumbnailUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
        final String remoteId = info.getFileName();
        // Falls back to the camera's src id when the record carries none.
        final String src = TextUtils.isEmpty(info.getSrcId()) ? cameraInfo.getSrcId() : info.getSrcId();
        // File type 100 maps to media type 1; every other type maps to 0.
        final int mediaType = info.getFileType() == 100 ? 1 : 0;
        Logger.info("MediaPlayerController", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]",
                url, thumbnailUrl, remoteId, mediaType));
        DownloadService.start(activity, mediaType, remoteId, url, thumbnailUrl, src, info.getFileSize());
    }

    private void openEventEditor(long time) {
        Intent intent = new Intent(activity, EventSaveEditActivity.class);

        Bundle data = new Bundle();

        // The event is looked up by camera src id and time; when none is found, only a failure
        // toast is shown.
        EventEntry event = timeline.getEventAt(cameraInfo.getSrcId(), time);

        if (event != null) {
            data.putSerializable("com.loosafe17see.ali.eventinfo", event);
            data.putString("com.loosafe17see.ali.timezone", cameraInfo.getTimeZone());
            data.putString("com.loosafe17see.ali.src", cameraInfo.getSrcId());
            data.putString("com.loosafe17see.ali.downloadserver", event.getDownloadServer());
            intent.putExtras(data);
            activity.startActivity(intent);
        } else {
            DeviceUtils.showToast(activity, R.string.common_setting_failed);
        }
    }

    private void showErrorDialog(String message) {
        AlertDialog dialog = CompatUtils.createDialogBuilder(activity)
                .setTitle(activity.getString(R.string.common_uh_oh)).setMessage(message)
                .setPositiveButton(activity.getString(R.string.common_btn_ok),
                        new DismissDialogListener(this))
                .create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    private void showEventDetail(long time) {
        EventEntry event = timeline.getEventAt(cameraInfo.getSrcId(), time);
        if (event != null) {
            // The dialog is built once and reused; later calls only swap the event, so it keeps
            // the download server of the first event.
            if (eventDetailDialog == null) {
                eventDetailDialog = new ClipSaveDialog(activity, new CameraItem(activity, cameraInfo), event.getDownloadServer());
            }

            eventDetailDialog.setEvent(event);
        } else {
            DeviceUtils.showToast(activity, R.string.common_setting_failed);
        }
    }

    /**
     * MyServiceActivity
     */
    final void openServiceActivity() {
        try {
            // The activity is resolved by name at runtime, so a build without it just logs and
            // opens nothing.
            Intent intent = new Intent(activity, Class.forName("com.privarex.changxing.MyServiceActivity"));
            intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Logger.info("MediaPlayerController", "ClassNotFoundException com.privarex.changxing.MyServiceActivity");
        }

    }

    /**
     * dvr 套餐页面
     */
    final void openDvrPlanPurchase() {
        Intent intent = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
        intent.putExtra("com.loosafe17see.ali.did", cameraInfo.getDid());
        DeviceInfo info = getDeviceInfo();
        // Device info is attached only when available; the activity is started for a result with
        // request code 0.
        if (info != null) {
            Bundle bundle = new Bundle();
            DeviceInfoHolder mDeviceInfoHolder =
                    new DeviceInfoHolder(info.iServiceID, info.sStartTime, info.sEndTime, info.iAutoPayment);
            bundle.putSerializable("com.loosafe17see.ali.deviceinfo", mDeviceInfoHolder);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * face page
     */
    final void openFaceRecognition() {
        // Expired cameras get the service-required dialog instead of the face page.
        if (cameraInfo.isExpired()) {
            showServiceRequiredDialog();
        } else {
            Intent mIntent = new Intent(activity, FaceRecognitionManagerActivity.class);
            mIntent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
            activity.startActivity(mIntent);
        }
    }

    /**
     * cloud page
     */
    final void openCloudVideos() {
        Intent mIntent = new Intent();
        // The src extra is a fixed cloud source; the camera's own src id travels as macid.
        mIntent.putExtra("com.loosafe17see.ali.src", "ArcSoftCloud");
        mIntent.putExtra("com.loosafe17see.ali.iscloud", true);
        mIntent.putExtra("com.loosafe17see.ali.fromplayer", true);

        mIntent.putExtra("com.loosafe17see.ali.macid", cameraInfo.getSrcId());

        mIntent.putExtra("com.loosafe17see.ali.did", cameraInfo.getDid());

        mIntent.putExtra("com.loosafe17see.ali.devicename", cameraInfo.getName());

        DeviceInfo info = getDeviceInfo();

        // -1 marks the DVR service id as unknown when there is no device info.
        mIntent.putExtra("com.loosafe17see.ali.dvrserviceid", info == null ? -1 : info.iServiceID);

        mIntent.setClass(activity, RecordedVideosWithModeActivity.class);
        activity.startActivity(mIntent);
    }

    public void openEvents() {
        IPCamApplication.getInstance().trackEvent("1_Video_Events");
        Map<String, String> map = new HashMap<>();
        IPCamApplication.getInstance().trackEvent("tap_on_events");
        map.put("from", "PhonePlayer");
        IPCamApplication.getInstance().trackEvent("View_events_screen", map);

        Intent intent = new Intent();
        intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
        intent.putExtra("com.loosafe17see.ali.CameraTime", timeline.getCameraTime());
        intent.setClass(activity, EventsActivity.class);

        activity.startActivity(intent);
    }

    private void showFisheyeModes(View fisheyeButton) {
        if (AppConfig.supportsFisheye) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View modesView = layoutInflater.inflate(R.layout.popupwindow_fisheye_modes, null, false);

            Logger.info("MediaPlayerController", "4567----mCameraInfo.getFisheyeInstallPos() = " + cameraInfo.getFisheyeInstallPos());

            // Install position "2" or PTZ support hides the round, split, tong and bow modes.
            if (cameraInfo.getFisheyeInstallPos().equalsIgnoreCase(String.valueOf(2))
                    || isPtzCapable()) {
                modesView.findViewById(R.id.fisheye_mode_round).setVisibility(View.GONE);
                modesView.findViewById(R.id.fisheye_mode_split).setVisibility(View.GONE);
                modesView.findViewById(R.id.fisheye_mode_tong).setVisibility(View.GONE);
                modesView.findViewById(R.id.fisheye_mode_bow).setVisibility(View.GONE);
            }
            modePopup = new ModePopup(activity, fisheyeButton, modesView, isLandscape);

            ImageView round = (ImageView) modesView.findViewById(R.id.fisheye_mode_round);

            ImageView rectangle = (ImageView) modesView.findViewById(R.id.fisheye_mode_rectangle);

            ImageView split = (ImageView) modesView.findViewById(R.id.fisheye_mode_split);
            ImageView tong = (ImageView) modesView.findViewById(R.id.fisheye_mode_tong);

            ImageView bow = (ImageView) modesView.findViewById(R.id.fisheye_mode_bow);

            // Each button shows as selected when controlMode equals its mode number: 7, 1, 8, 10
            // or 11.
            round.setSelected(controlMode == 7);
            round.setOnClickListener(new SevenModeClickListener(this));

            // Under the same condition the rectangle button acts as mode 7 and shows as selected
            // in mode 7; otherwise it is mode 1.
            if (cameraInfo.getFisheyeInstallPos().equalsIgnoreCase(String.valueOf(2))
                    || isPtzCapable()) {
                rectangle.setSelected(controlMode == 7);
                rectangle.setOnClickListener(new SevenModeAltClickListener(this));
            } else {
                rectangle.setSelected(controlMode == 1);
                rectangle.setOnClickListener(new OneModeClickListener(this));
            }

            split.setSelected(controlMode == 8);
            split.setOnClickListener(new EightModeClickListener(this));

            tong.setSelected(controlMode == 10);
            tong.setOnClickListener(new TenModeClickListener(this));

            bow.setSelected(
                    controlMode == 11);
            bow.setOnClickListener(new ElevenModeClickListener(this));

            modePopup.show();
        }
    }

    private void dismissFisheyeModes() {
        // The popup is cleared after dismissal so the next show builds a fresh one with the
        // current mode.
        if (AppConfig.supportsFisheye && modePopup != null) {
            modePopup.dismiss();
            modePopup = null;
        }
    }

    void initTimeline() {
        // The timeline is not built when the DVR plan is off, when live view is available without
        // an SD card, or when the camera is force-updating, busy or privately shared.
        if (!AppConfig.dvrPlanEnabled) {
            return;
        }
        if (isLiveAvailable() && !cameraInfo.isSupportSdcard()) {
            return;
        }
        if (cameraInfo.isForceUpdate() || cameraInfo.isDeviceBusy() || cameraInfo.isPrivateShare()) {
            return;
        }
        // Stops the previous worker before the data reset so only one worker feeds the data
        // manager.
        if (timelineTask != null) {
            timelineTask.stop();
            timelineTask = null;
        }

        timelineDataManager.reset();

        // Expired cameras get a 30-day scale only when they support an SD card; SD card playback
        // always gets 30 days. An expired camera without an SD card keeps its current scale.
        if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
            // 过期
            if ((cameraInfo.isExpired() && cameraInfo.isSupportSdcard())
                    || cameraInfo.isPlayRecordWithSDCard()) {
                // 支持录卡播放的  过期也可以播放录卡回看
                Logger.info("MediaPlayerController", "initScaleDays days : 30");

                timeline.setScaleDays(30);
            }

        } else {
            Logger.info("MediaPlayerController", "initScaleDays days : " + cameraInfo.getServiceDays());

            timeline.setScaleDays(cameraInfo.getServiceDays());
        }

        long currentTime = timeline.getCameraTime();

        Logger.info("MediaPlayerController",
                "forceLoadTimeline current time stamp : "
                        + timeFormat.format(currentTime)
                        + " raw data : "
                        + currentTime);

        timelineTask = new TimelineWorker(cameraInfo);
        timelineTask.start();

        if (timelineContainer != null) {
            if (timelineContainer.getVisibility() != View.VISIBLE) {
                timelineContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    void startTimelineRefresh() {
        // Removing before posting leaves at most one pending hide runnable.
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.post(hideControlsRunnable);
        uiHandler.sendEmptyMessage(27);
        updateEventControls(true);
    }

    void stopTimelineRefresh() {
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    @Override
    public void onParamAdded(LecamCloudDef.OutTimeLineParam param) {
        // && binds tighter than ||, so this passes whenever the camera is offline, and otherwise
        // only when it is neither force-updating nor busy.
        if (!cameraInfo.isForceUpdate() && !cameraInfo.isDeviceBusy() || !cameraInfo.isOnline()) {
            // The GetTimeLine analytics step is logged at most once per controller; nothing shown
            // resets timelineReported.
            if (!timelineReported) {
                Analytics.logStep(
                        CameraAction.GetTimeLine,
                        SetupStep.Step2);
                timelineReported = true;
            }
            sendTimelineMessage(true);
        }
    }

    @Override
    public void onRangeAdded(long start, long end) {
        sendScrollMessage(true);
    }

    @Override
    public void onParamRemoved(LecamCloudDef.OutTimeLineParam param) {
        if (!cameraInfo.isForceUpdate() && !cameraInfo.isDeviceBusy() || !cameraInfo.isOnline()) {
            if (!timelineReported) {
                Analytics.logStep(
                        CameraAction.GetTimeLine,
                        SetupStep.Step2);
                timelineReported = true;
            }
            sendTimelineMessage(false);
        }
    }

    @Override
    public void onRangeRemoved(long start, long end) {
        // Re-points the player's list to the removed range's start only outside live mode, while
        // records remain and no segment is selected.
        boolean hasData = timelineDataManager.getFirstRecord() != null;
        sendScrollMessage(false);
        if (!isLiveMode()) {
            if (hasData && cameraData == null) {
                notifyTimelineChanged(start);
            }
        }
    }

    private void sendTimelineMessage(boolean added) {
        Message msg = new Message();
        msg.what = 24;
        // Message 24 tells the UI handler to redraw the timeline; arg1 is 0 after an add and 1
        // after a removal.
        msg.arg1 = added ? 0 : 1;
        uiHandler.sendMessage(msg);
    }

    private void sendScrollMessage(boolean removed) {
        Message msg = new Message();
        msg.what = 33;
        // onRangeAdded passes true and onRangeRemoved passes false, so message 33 carries arg1 0
        // for an added range and 1 for a removed one.
        msg.arg1 = removed ? 0 : 1;
        uiHandler.sendMessage(msg);
    }

    TimelineItem seekToTime(long timestamp) {
        TimelineItem record = timelineDataManager.getRecordAt(timestamp);
        // Plays nothing while the date panel is showing, but still returns the record found; the
        // return is null when no record covers the timestamp.
        if (record != null && !isDatePanelVisible()) {
            // Builds a segment that starts at the tapped time and ends where the record ends.
            // Example: record start 1000, duration 600, timestamp 1300 gives start 1300 and
            // duration 300, keeping the record's section info and device id.
            TimelineItem seek =
                    new TimelineItem(
                            timestamp,
                            record.getStartTime() + record.getDuration() - timestamp,
                            record.getSectionInfo(),
                            record.getDeviceId());

            addButton.setTag(record);
            if (cameraInfo.isExpired() || cameraInfo.isPlayRecordWithSDCard()) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
            clipButton.setEnabled(true);

            playSegment(seek);
        }
        return record;
    }

    boolean isDatePanelVisible() {
        return bottomBarLayout.getVisibility() == View.VISIBLE;
    }

    void playAtTime(long timestamp) {
        // The date panel is hidden and the selection cleared before the network check, so both
        // happen even offline.
        bottomBarLayout.setVisibility(View.GONE);
        cameraData = null;
        if (!NetworkUtil.isConnected()) {
            centerControl.setVisibility(View.GONE);
        } else {
            List<TimelineItem> records = timelineDataManager.getRecordsAfter(timestamp);
            if (controller != null) {
                if ((null != records) && (records.size() > 0)) {
                    TimelineItem item = null;
                    try {
                        // Works on a clone so that moving the start time does not alter the record
                        // held by the data manager.
                        item = (TimelineItem) records.get(0).clone();
                        item.setStartTime(timestamp);
                    } catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                    }
                    controller.selectRecordWithList(item, records);
                }
            }
            timeline.refreshView();
            centerControl.setVisibility(View.GONE);
            Logger.info("MediaPlayerController", "4198---onPlayTimeline, playTimeLine");
        }
    }

    public void playNearestSegment(long timestamp) {
        bottomBarLayout.setVisibility(View.GONE);
        cameraData = null;
        if (!NetworkUtil.isConnected()) {
            centerControl.setVisibility(View.GONE);
        } else {
            TimelineItem item = null;
            List<TimelineItem> records = timelineDataManager.getRecordsAfter(timestamp);
            if (controller != null && (null != records) && (records.size() > 0)) {
                try {
                    item = (TimelineItem) records.get(0).clone();
                } catch (CloneNotSupportedException e1) {
                    e1.printStackTrace();
                }
                // The pick runs in three tiers: a record covering the timestamp, then a record
                // covering five seconds later, then the first record after the timestamp.
                boolean positionInRange = false;
                for (TimelineItem record : records) {
                    // Bounds are inclusive: a record matches when start <= timestamp <= start +
                    // duration.
                    if (!(record.getStartTime() > timestamp) && !((record.getStartTime() + record.getDuration()) < timestamp)) {
                        try {
                            item = (TimelineItem) record.clone();
                            positionInRange = true;
                        } catch (CloneNotSupportedException e1) {
                            e1.printStackTrace();
                            continue;
                        }
                        break;
                    }
                }
                if (!positionInRange) {
                    boolean foundBackup = false;
                    for (TimelineItem record : records) {
                        // Example: timestamp 10000 and a record from 12000 lasting 4000 do not
                        // match above, but 15000 falls inside, so playback begins at 12000, the
                        // record's own start.
                        if (!(record.getStartTime() > (timestamp + 5000L))
                                && !((record.getStartTime() + record.getDuration()) < (timestamp + 5000L))) {
                            foundBackup = true;

                            try {
                                item = (TimelineItem) record.clone();
                            } catch (CloneNotSupportedException e1) {
                                e1.printStackTrace();
                                continue;
                            }
                            break;
                        }
                    }
                    // Only when neither tier matched is the first following record forced to start
                    // at the timestamp.
                    if (!foundBackup && null != item) {
                        item.setStartTime(timestamp);
                    }
                } else {
                    item.setStartTime(timestamp);
                }
                controller.selectRecordWithList(item, records);
                timeline.refreshView();
            } else
                timeline.moveToTime(timestamp, true);
            timeText.setText(AppConfig.useLocalTimeFormat ? TimeFormatter.formatShort(activity, timestamp) :
                    TimeFormatter.formatLong(activity, timestamp));
            centerControl.setVisibility(View.GONE);
        }
    }

    private void playSegment(TimelineItem record) {
        bottomBarLayout.setVisibility(View.GONE);
        cameraData = null;
        if (!NetworkUtil.isConnected()) {
            centerControl.setVisibility(View.GONE);
        } else {
            List<TimelineItem> records = timelineDataManager.getRecordsAfter(record.getStartTime());
            if (controller != null) {
                controller.selectRecordWithList(record, records);
            }
            timeline.refreshView();
            centerControl.setVisibility(View.GONE);
            Logger.info("MediaPlayerController", "4272---onPlayTimeline, playTimeLine");
        }
    }

    void selectRecord(TimelineItem record) {
        if (record != null) {
            if (AppConfig.hideBottomBar) {
                bottomBar2.setVisibility(View.GONE);
            }
            bottomBarLayout.setVisibility(View.GONE);

            // The selection is replaced only when the key differs, so reselecting the same segment
            // keeps the existing object.
            if (cameraData == null || !cameraData.getKey().equals(record.getKey())) {
                cameraData = record;
            }

            if (!NetworkUtil.isConnected()) {
                centerControl.setVisibility(View.GONE);
                // Offline, the record is kept as the tag of the center control instead of being
                // played.
                centerControl.setTag(record);
            } else {
                updateTimelineVisibility();
                List<TimelineItem> records = timelineDataManager.getRecordsAfter(record.getStartTime());
                boolean needRefresh = true;
                if (records != null && records.size() > 0) {
                    // When the record starts no later than the section end of the first following
                    // record, the loaded list still covers it, so only the selection changes;
                    // otherwise playSegment reloads the list from the record's start.
                    if (record.getStartTime() <= records.get(0).getSectionInfo().llEndTime) {
                        needRefresh = false;
                    }
                }
                if (needRefresh) {
                    playSegment(record);
                } else {
                    if (controller != null) {
                        controller.selectRecord(record);
                    }

                    timeline.refreshView();
                    centerControl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void playSelectedRange(long start, long end) {
        final List<TimelineItem> records = timeline.getRecordsInRange(start, end);
        // An empty range changes nothing but the log line; getRecordsInRange must not return null
        // here.
        if (records.size() > 0) {
            bottomBarLayout.setVisibility(View.GONE);

            if (!NetworkUtil.isConnected()) {
                centerControl.setVisibility(View.GONE);
                return;
            } else {
                if (controller != null) {
                    controller.selectRecordWithList(records.get(0), records);
                }
                timeline.refreshView();
                ImageView mIV = (ImageView) this.rootView.findViewById(R.id.player1bar_iv_manager_play);
                mIV.setImageResource(R.drawable.btn_player_pause);
            }
        }
        Logger.info("MediaPlayerController", "onPlayTimeline, playSelectedTimeline");
    }

    final void playSelectedTimeline() {
        // Playback is paused before the selection is read and replayed.
        stopPlaying();

        long start = timeline.getSelectedStartTime();
        long end = timeline.getSelectedEndTime();

        playSelectedRange(start, end);
    }

    final void setPlaying(boolean playing) {
        if (controller != null) {
            controller.setPlaying(playing);
        }
        ImageView mIV = (ImageView) this.rootView.findViewById(R.id.player1bar_iv_manager_play);
        mIV.setImageResource(playing ?
                R.drawable.btn_player_pause
                : R.drawable.btn_player_play);
    }

    final void stopPlaying() {
        if (controller != null) {
            controller.pause();
        }
        ImageView mIV = (ImageView) this.rootView.findViewById(R.id.player1bar_iv_manager_play);
        mIV.setImageResource(R.drawable.btn_player_play);
    }

    public void togglePlayback() {
        // When nothing is playing, this opens the date panel instead of starting playback.
        if (isPlaying()) {
            stopPlaying();
        } else {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }

    boolean hasSelectedSegment() {
        return cameraData != null;
    }

    private void notifyTimelineChanged(long timestampNow) {
        List<TimelineItem> records = timelineDataManager.getRecordsAfter(timestampNow);
        if (controller != null) {
            controller.setPlaybackList(timestampNow, records);
        }
    }

    long getCurrentPlayTime() {
        return timeline.getCurrentPlayTime();
    }
}
