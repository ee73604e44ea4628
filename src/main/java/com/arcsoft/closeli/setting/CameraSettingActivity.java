/*
 * Shows and edits the settings of one camera, found by the source id in the launching intent.
 * onCreate looks the camera up, inflates the layout, registers listeners and a broadcast receiver,
 * and wires every row in initViews. onResume then loads the camera's Profile on a background task,
 * and applyProfile paints the rows, hides rows the device's Support flags rule out and enables or
 * disables controls by online, ready and update state. Changes go out through sendCommand, routed
 * through PurchaseManager or an XmppCommandTask; both callbacks reload the profile on success, so
 * the screen always ends on what the camera reports. Child screens started with request code 0
 * hand their results back to onActivityResult, which writes them into the cached profile without
 * contacting the camera.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.cloud.TimelineQueryListener;
import com.arcsoft.closeli.cloud.TimelineQueryTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.data.UpdateStateListener;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.v2.clsdk.model.MotionRegionInfo;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.SETTING_MotionRegions;
import com.arcsoft.esd.Schedules;
import com.arcsoft.esd.Support;
import com.arcsoft.esd.ValueInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;

import java.text.DateFormat;
import java.util.ArrayList;

@SuppressLint("StringFormatMatches")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CameraSettingActivity extends BaseSupportActivity {
    private final int refreshIntervalMs = 60000;

    /**
     * Settings as last returned by loadProfile or startProfileTask. It stays null until a load
     * succeeds, and most handlers test it before reading; onActivityResult edits it in place so
     * rows reflect a child screen's changes before the next reload replaces the object.
     */
    Profile profile;
    /**
     * Resolved from the src extra in onCreate; when the lookup fails the activity finishes before
     * any view is built, so most of the code reads this field without a null check.
     */
    CameraDevice camera;
    private ImageView thumbnail;
    TextView cameraNameView;
    TextView timeZoneView;

    /**
     * Row containers toggled by setViewEnabled and checkUpdateState. The name and time zone rows
     * test isSelected() on click, which is how a greyed-out row (enabled but selected) is told
     * apart from a usable one.
     */
    View cameraNameBlock;
    View timeZoneBlock;
    View removeCameraBlock;
    View rebootCameraBlock;
    View removeRecordedVideoBlock;

    private View cloudRecordingBlock;
    private View serviceBlock;
    private View hemuStorageBlock;
    private View clipImageBlock;

    private SettingItemView localStorage;
    private TextView purchaseText;
    private ImageButton moreButton;

    /**
     * Power switch and its two schedule rows; initViews shows only one of the schedule rows,
     * chosen by AppConfig.supportAutoTurnOnOff, and wires the switch to the matching listener.
     */
    SettingItemView cameraSwitch, cameraOffSchedule, autoTurnOnOffSchedule,
            cloudRecording, cloudRecordingOffSchedule;
    private SettingItemView privarexServices;

    SettingItemView faceManager, alerts, sensitivity, videoFormat, videoQuality,
            cameraSound, led, nightMode, rotateCanvas;

    SettingItemView cameraDetails, privarexFamily;

    private SettingItemView sharePublic;
    SettingItemView wifiNetwork;
    private SettingItemView clipImageSetting, clipImageWatch;
    private SettingItemView monitor;

    private SettingItemView installMode;
    TextView installModeText;
    private SettingItemView buzzer;
    private SettingItemView sdcardStatus;
    TextView sdcardStatusText;
    private SettingItemView recordMode;
    TextView recordModeText;
    /**
     * Working choice of the play-record dialog, held as a 1-based item number: 1 for the cloud
     * item and 2 for the SD card item after showPlayModeDialog normalises it.
     */
    int playMode;

    /**
     * Chooses between the overlay area and the live preview. Offline ends with only the
     * disconnected icon showing, online but not ready shows only the camera-off icon, and a ready
     * camera draws its preview bitmap with the overlay area hidden. The views are looked up on
     * every call, so this works from any caller once the layout is set; with no camera it does
     * nothing.
     */
    public void updateThumbnail() {
        if (camera == null) {
            return;
        }
        thumbnail = (ImageView) findViewById(R.id.camera_setting_iv_thumbnail);
        View thumbnailArea = findViewById(R.id.camera_setting_ll_thumbnail_area);
        ImageView cameraDisconnected=(ImageView)findViewById(R.id.camera_setting_iv_camera_disconnected);
        ImageView cameraOff=(ImageView)findViewById(R.id.camera_setting_iv_camera_off);
        if (!camera.isOnline()) {
            thumbnail.setImageBitmap(null);
            thumbnailArea.setVisibility(View.VISIBLE);
            cameraOff.setVisibility(View.VISIBLE);
            cameraDisconnected.setVisibility(View.VISIBLE);
            cameraOff.setVisibility(View.GONE);
        } else if (!camera.isDeviceReady()) {
            thumbnail.setImageBitmap(null);
            thumbnailArea.setVisibility(View.VISIBLE);
            cameraOff.setVisibility(View.VISIBLE);
            cameraDisconnected.setVisibility(View.GONE);
            cameraOff.setVisibility(View.VISIBLE);
        } else {
            refreshThumbnail();
            thumbnailArea.setVisibility(View.GONE);
        }
    }

    private SettingItemView recordPlayMode;
    TextView recordPlayModeText;

    /**
     * The settings fragment most recently shown. onKeyUp forwards key releases to it first, and
     * showUpdateDialog holds the firmware prompt back while it is non-null.
     */
    BaseSettingFragment currentDialogFragment;

    CameraSettingDetailsFragment settingsFragment;
    FamilyMemberFragment familyMemberFragment;
    MotionSensitivityFragment motionSensitivityFragment;
    CameraFaceManagerFragment faceManagerFragment;

    /**
     * Read from the launching intent; forwarded to the name editor and used by
     * applyRotationAndRefresh to pick the gateway path, which derives a device id from srcId.
     */
    boolean isGateway;

    /**
     * dialog is shared by most pop-ups: each show method dismisses the previous one and nulls the
     * field first, so at most one of them is on screen. updateDialog is built once and reused, and
     * locationDialog belongs only to the Wi-Fi tip.
     */
    AlertDialog dialog, updateDialog, locationDialog;
    private String srcId;
    String deviceName;
    String timeZone;
    /**
     * pendingValue holds a code set just before several sendCommand calls and is sent as the value
     * of command 30 by the restart dialogs. The other fields are the working choices of their
     * single-choice dialogs, written by the item click listeners and read by the confirm
     * listeners.
     */
    int videoQualityLevel, nightModeLevel, pendingValue, installModeLevel, recordModeLevel;
    private DateFormat dateFormat;
    /**
     * Rebuilt from profile.cMotionRegions in applyProfile and sent as the region list in
     * broadcastProfile; the field is final so the same list object is cleared and refilled each
     * time.
     */
    final ArrayList<MotionRegionInfo> motionRegions = new ArrayList<MotionRegionInfo>();

    /**
     * Minutes per clip-image timing level, in the order they appear in profile.sImageTimingLevels,
     * so level N lives at index N-1. Filled by loadImageTimingLevels and read when a timing result
     * comes back.
     */
    ArrayList<String> imageTimingLevels = new ArrayList<String>();

    /**
     * A missing intent or an unknown camera finishes the activity before setContentView, so none
     * of the view fields are assigned in that case. Otherwise the order is fixed: layout first,
     * then the update listener and receiver, then initViews, which needs the views to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            srcId = intent.getStringExtra("com.loosafe17see.ali.src");
            camera = CameraManager.getInstance().getCameraInfo(srcId);
            isGateway = intent.getBooleanExtra("com.loosafe17see.ali.isGateway",false);
            if (camera==null) {
                Logger.info("CameraSettingActivity", String.format("Activity finished because no cameara info found for %s", srcId));
                finish();
            } else {
                // Phones are locked to portrait and larger devices to sensor landscape; initViews
                // also widens the side gradients on non-phones.
                if (DeviceUtils.isPhone(this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }

                setContentView(R.layout.camera_settings);

                //firmware updater
                camera.addUpdateListener(updateStateListener);

                // One receiver covers firmware state and face-list changes. onDestroy unregisters
                // it inside a try because unregisterReceiver throws IllegalArgumentException for a
                // receiver that is not registered.
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.loosafe17see.ali.UpdateCameraFirmware");
                filter.addAction("com.loosafe17see.ali.updatefaceimprove");
                registerReceiver(updateReceiver, filter);

                // initViews runs here with profile still null, so its profile-dependent visibility
                // rules take their null branches and treat features as supported; applyProfile
                // calls it again once a profile has loaded.
                initViews();
                // An early, silent load used only in builds with face management; its result is
                // applied only if the regular load in onResume has not produced a profile first.
                if (AppConfig.supportFaceManager) startProfileTask();
            }
        } else {
            Logger.info("CameraSettingActivity", "no intent, finish directly");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info("onConfigurationChanged", "camera setting oreintation changed: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Picks the service row subtitle by substring of the plan name, in this order and
     * case-sensitive: names with "day recording" or "day event recording" show the camera's
     * service day count, "standard" and "trial" show fixed texts, and any other name is shown as
     * it is with the purchase label reset. For example "standard trial" matches the standard
     * branch first. A null name changes nothing.
     */
    private void updateDvrSubtitle(String temp) {
        if (temp != null) {
            if (temp.contains("day recording") || temp.contains("day event recording")) {
                privarexServices.setSubtitleText(String.format(getString(R.string.setting_service_days), camera.getServiceDays()));
            } else if (temp.contains("standard")) {
                privarexServices.setSubtitleText(getString(R.string.setting_dvr_standard));
            } else if (temp.contains("trial")) {
                privarexServices.setSubtitleText(getString(R.string.setting_dvr_trial));
            } else {
                purchaseText.setText(getString(R.string.setting_purchase_dvr_plan));
                privarexServices.setSubtitleText(temp);
            }
        }
    }

    /**
     * The start, pause, stop and resume callbacks report each transition to the application
     * tracker after the framework call.
     */
    @Override
    public void onStart() {
        super.onStart();
        IPCamApplication.getTracker().onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPCamApplication.getTracker().onActivityPaused(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        IPCamApplication.getTracker().onActivityStopped(this);
    }

    /**
     * Invoked when a settings save fails; reloading repaints every row from what the camera holds,
     * dropping any values the screen showed but the camera never stored.
     */
    @Override
    public void onSettingSaveFailed() {
        loadProfile();
    }

    /**
     * Every child screen is started with request code 0, so results are told apart by the action
     * string of the returned intent, compared case-insensitively. Each branch copies the returned
     * values into the cached profile and repaints only the affected rows; nothing is sent to the
     * camera here. Cancelled results and a null intent change nothing, and super is called last in
     * every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String action = data.getAction();
            if ("com.loosafe17see.ali.ResultActionCameraOnSchedule".equalsIgnoreCase(action)) {
                // A returned list replaces the turn-off schedules wholesale, each ScheduleInfo
                // converted back to a ValueInfo, so two returned entries give a two-element
                // valueList. A missing list clears the schedules, and both schedule rows then show
                // their empty text.
                ArrayList<ScheduleInfo> list = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
                if (list != null) {
                    if (profile != null) {
                        if (profile.cScheduleTurnOff == null) {
                            profile.cScheduleTurnOff = new Schedules();
                        }
                        profile.cScheduleTurnOff.valueList = new ValueInfo[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            profile.cScheduleTurnOff.valueList[i] = list.get(i).toValueInfo();
                        }
                        setScheduleSubtitle(cameraOffSchedule, profile.cScheduleTurnOff);
                        setAutoScheduleSubtitle(autoTurnOnOffSchedule, profile.cScheduleTurnOff);
                    }
                } else {
                    // The schedule rows are repainted in both branches, so the plain and the auto
                    // schedule subtitle always match the profile after this result.
                    if (profile != null) {
                        profile.cScheduleTurnOff = null;
                        setScheduleSubtitle(cameraOffSchedule, profile.cScheduleTurnOff);
                        setAutoScheduleSubtitle(autoTurnOnOffSchedule, profile.cScheduleTurnOff);
                    }
                }
            } else if ("com.loosafe17see.ali.ResultActionAlerts".equalsIgnoreCase(action)) {
                // Each alert flag defaults to false when its extra is missing, so a child screen
                // that omits a key turns that alert off in the cached profile.
                boolean bMotionStatus = data.getBooleanExtra("com.loosafe17see.ali.AlertsMotionStatus", false);
                boolean bSoundStatus = data.getBooleanExtra("com.loosafe17see.ali.AlertsSoundStatus", false);
                boolean bFaceStatus = data.getBooleanExtra("com.loosafe17see.ali.AlertsFaceStatus", false);
                data.getBooleanExtra("com.loosafe17see.ali.AlertsEmailStatus", false);
                boolean bPhoneNotification = data.getBooleanExtra("com.loosafe17see.ali.AlertsPhoneNotification", false);
                CameraSettingSoundActivity.CameraSoundInfo info = data.getParcelableExtra("com.loosafe17see.ali.CameraSoundInfo");
                ArrayList<ScheduleInfo> list = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
                ArrayList<MotionRegionInfo> motionArray = data.getParcelableArrayListExtra("com.loosafe17see.ali.MotionRegionList");
                // The flags and interval are stored only when a profile exists; every later block
                // repeats the null check because the first load may have failed and left profile
                // null.
                if (profile != null) {
                    profile.bMotionDetection = bMotionStatus;
                    profile.bSoundDetection = bSoundStatus;
                    profile.bFaceDetection = bFaceStatus;
                    profile.bPhoneNotification = bPhoneNotification;
                    profile.iNotificationInterval = data.getIntExtra("com.loosafe17see.ali.NotificationInterval",0);
                }

                if (info != null) {
                    if (profile != null) {
                        profile.iVolumeMute = info.isVolumeMute() ? 1 : 0;
                    }
                    cameraSound.setChecked(info.isVolumeMute(), false);
                }

                // Do-not-send-alerts schedules follow the same rule as the turn-off schedules: a
                // returned list replaces them entry by entry, a missing list clears them.
                if (list != null) {
                    if (profile != null) {
                        if (profile.cScheduleNotSendAlerts == null) {
                            profile.cScheduleNotSendAlerts = new Schedules();
                        }
                        profile.cScheduleNotSendAlerts.valueList = new ValueInfo[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            profile.cScheduleNotSendAlerts.valueList[i] = list.get(i).toValueInfo();
                        }
                    }
                } else {
                    if (profile != null) {
                        profile.cScheduleNotSendAlerts = null;
                    }
                }

                // Mute schedules arrive under their own key and follow the same replace-or-clear
                // rule, reusing the list variable.
                list = data.getParcelableArrayListExtra("com.loosafe17see.ali.muteScheduleList");
                if (list != null) {
                    if (profile != null) {
                        if (profile.cScheduleMute == null) {
                            profile.cScheduleMute = new Schedules();
                        }
                        profile.cScheduleMute.valueList = new ValueInfo[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            profile.cScheduleMute.valueList[i] = list.get(i).toValueInfo();
                        }
                    }
                } else {
                    if (profile != null) {
                        profile.cScheduleMute = null;
                    }
                }

                // Motion regions are copied only in builds that support them; otherwise the
                // profile keeps its previous regions whatever the child returned.
                if(AppConfig.supportMotionRegions){
                    if (motionArray != null) {
                        if (profile != null) {
                            if (profile.cMotionRegions == null) {
                                profile.cMotionRegions = new SETTING_MotionRegions();
                            }
                            profile.cMotionRegions.list = new SETTING_MotionRegionInfo[motionArray.size()];
                            for (int i = 0; i < motionArray.size(); i++) {
                                profile.cMotionRegions.list[i] = motionArray.get(i).toRegionInfo();
                            }
                        }
                    } else {
                        if (profile != null) {
                            profile.cMotionRegions = null;
                        }
                    }
                }
                if (AppConfig.supportCameraSound && profile != null && profile.cSupport != null && profile.cSupport.soundDetection) {
                    String s = profile.iVolumeMute != 1 ? getString(R.string.setting_off) : getString(R.string.setting_on);
                }
                // Both subtitles are recomputed from the updated profile: alerts from the
                // detection flags and mute state, face from the face manager's records.
                updateAlertsSubtitle();
                updateFaceSubtitle();

                // A blank name or a single space counts as no change; any other name is stored on
                // the camera and the service subtitle is recomputed. The service result branch
                // below applies the same rule.
                String temp = data.getStringExtra("com.loosafe17see.ali.DvrServiceName");
                if (!TextUtils.isEmpty(temp) && !" ".equals(temp)) {
                    camera.setServiceName(temp);
                    updateDvrSubtitle(temp);
                } else {
                    if (camera.isExpired()) {

                    }
                }
            } else if ("com.loosafe17see.ali.ResultActionCameraDetals".equalsIgnoreCase(action)) {
                // The details screen returns the camera's src id; the entry is looked up again so
                // a rename made there is copied onto this camera object and the header.
                CameraDevice info = CameraManager.getInstance().getCameraInfo(
                        data.getStringExtra("com.loosafe17see.ali.src"));
                CameraSettingDetailsInfo csdi = data.getParcelableExtra(
                        "com.loosafe17see.ali.ResultActionCameraDetals");
                if (info != null) {
                    camera.setName(info.getName());
                    cameraNameView.setText(camera.getName());
                }

                // Wi-Fi and time zone from the details screen go into the profile, and the zone is
                // shown by its display name from TimeZoneUtils.
                if (csdi != null && profile != null) {
                    profile.sWifiNetWork = csdi.getWifiNetwork();
                    profile.sTimeZone = csdi.getTimezone();
                    timeZoneView.setText(TimeZoneUtils.getZoneNameForValue(this, csdi.getTimezone()));
                }
            } else if ("com.loosafe17see.ali.ResultActionDeviceName"
                    .equalsIgnoreCase(action)) {
                // An empty name is ignored. The profile is written without a check here, which
                // relies on the name row only opening the editor while a profile is loaded.
                String name = data.getStringExtra("com.loosafe17see.ali.devicename");
                if (!TextUtils.isEmpty(name)) {
                    deviceName = name;
                    profile.sTitle= deviceName;
                    // camera keeps its name until the camera confirms the new one; the name editor
                    // applies it then.
                    cameraNameView.setText(deviceName);
                    // Both the header text and the alternate-layout name row are updated, so
                    // whichever layout is active shows the new name.
                    SettingItemView temp = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_name);
                    temp.setSubtitleText(deviceName);
                }
            } else if ("com.loosafe17see.ali.ResultActionTimezone"
                    .equalsIgnoreCase(action)) {
                // An empty zone is ignored; a valid one is kept in the timeZone field, written
                // into the profile when one exists and shown by its display name.
                String temp = data.getStringExtra("com.loosafe17see.ali.timezone");
                if (!TextUtils.isEmpty(temp)) {
                    timeZone = temp;
                    if (profile != null) {
                        profile.sTimeZone = timeZone;
                    }
                    timeZoneView.setText(TimeZoneUtils.getZoneNameForValue(this, temp));
                }
            } else if ("com.loosafe17see.ali.ResultActionPrivarexService"
                    .equalsIgnoreCase(action)) {
                // Result of the plan screen: same blank-or-space rule as in the alerts branch
                // before the service subtitle is refreshed.
                String temp = data.getStringExtra("com.loosafe17see.ali.DvrServiceName");
                if (!TextUtils.isEmpty(temp) && !" ".equals(temp)) {
                    camera.setServiceName(temp);
                    updateDvrSubtitle(temp);
                } else {
                    if (camera.isExpired()) {

                    }
                }
            } else if ("com.loosafe17see.ali.ResultActionCameraSound".equalsIgnoreCase(action)) {
                // Only values the sound screen reports as changed are copied, so unchanged
                // settings keep what the camera last reported.
                CameraSettingSoundActivity.CameraSoundInfo mInfo = data.getParcelableExtra("com.loosafe17see.ali.CameraSoundInfo");
                if (mInfo != null && profile != null) {
                    if (mInfo.isBackgroundAudioChanged()) {
                        profile.bBackgroundAudioStreaming = mInfo.isBackgroundAudioStreaming();
                    }

                    if (mInfo.isVolumeMuteChanged()) {
                        profile.iVolumeMute = mInfo.isVolumeMute() ? 1 : 0;
                    }

                    if (AppConfig.supportCameraSound && profile.cSupport != null && profile.cSupport.soundDetection) {
                        String s = profile.iVolumeMute != 1 ? getString(R.string.setting_off) : getString(R.string.setting_on);
                    }

                    // Here the mute schedules arrive under the general ScheduleList key and are
                    // replaced or cleared by the same rule as elsewhere.
                    ArrayList<ScheduleInfo> list = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
                    if (list != null) {
                        if (profile != null) {
                            if (profile.cScheduleMute == null) {
                                profile.cScheduleMute = new Schedules();
                            }
                            profile.cScheduleMute.valueList = new ValueInfo[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                profile.cScheduleMute.valueList[i] = list.get(i).toValueInfo();
                            }
                        }
                    } else {
                        if (profile != null) {
                            profile.cScheduleMute = null;
                        }
                    }
                }
                updateAlertsSubtitle();
            } else if ("com.loosafe17see.ali.ResultActionCloudRecording".equalsIgnoreCase(action)) {
                // Cloud recording schedules are replaced or cleared and the cloud schedule row
                // repainted in both cases.
                ArrayList<ScheduleInfo> list = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
                if (list != null) {
                    if (profile != null) {
                        if (profile.cScheduleCloudRecord == null) {
                            profile.cScheduleCloudRecord = new Schedules();
                        }
                        profile.cScheduleCloudRecord.valueList = new ValueInfo[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            profile.cScheduleCloudRecord.valueList[i] = list.get(i).toValueInfo();
                        }
                        setScheduleSubtitle(cloudRecordingOffSchedule, profile.cScheduleCloudRecord);
                    }
                } else {
                    if (profile != null) {
                        profile.cScheduleCloudRecord = null;
                        setScheduleSubtitle(cloudRecordingOffSchedule, profile.cScheduleCloudRecord);
                    }
                }
            } else if ("com.loosafe17see.ali.ResultActionWifiNetwork".equalsIgnoreCase(action)) {
                // An empty network name is ignored; otherwise it is stored and shown on the Wi-Fi
                // row.
                String temp = data.getStringExtra("com.loosafe17see.ali.WifiNetworkName");
                if (!TextUtils.isEmpty(temp)) {
                    if (profile != null) {
                        profile.sWifiNetWork = temp;
                    }
                    wifiNetwork.setSubtitleText(temp);
                }
            } else if ("com.loosafe17see.ali.ResultActionSetClipImageTime".equalsIgnoreCase(action)){
                // position is the 1-based timing level, -1 when the extra is missing. With a level
                // above 0 and capture switched on, the subtitle shows the minutes stored for that
                // level; otherwise it shows the none text and capture is marked off.
                int position = data.getIntExtra("com.loosafe17see.ali.Setting_clip_image_current_level", -1);
                boolean status = data.getBooleanExtra("com.loosafe17see.ali.Setting_clip_image_status",false);
                if (position > 0 && status) {
                    String subTitle;
                    // Level N reads index N-1. A value of exactly 30 uses the minutes string; any
                    // other value is shown in whole hours by integer division, e.g. 120 gives 2
                    // hours and 90 gives 1.
                    int temp = Integer.valueOf(imageTimingLevels.get(Integer.valueOf(position) - 1));
                    if (temp == 30) {
                        subTitle = String.format(getString(R.string.setting_block_clip_image_time), temp);
                    } else {
                        subTitle = getResources().getQuantityString(R.plurals.setting_block_clip_image_time_hour, temp/60, temp/60);
                    }
                    clipImageSetting.setSubtitleText(subTitle);
                    profile.bImage = true;
                    profile.sImageTimingLevel = String.valueOf(position);
                } else {
                    clipImageSetting.setSubtitleText(getString(R.string.common_none));
                    profile.bImage = false;
                }

            }
        }

        // Called after every branch, including unknown actions and non-OK results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each resume registers the P2P listener, starts a fresh profile load and makes this activity
     * the update listener. The schedule subtitles painted below use the profile from the previous
     * load, because loadProfile finishes asynchronously and repaints when it returns.
     */
    @Override
    public void onResume() {
        P2pManager.getInstance().addListener(p2pListener);
        loadProfile();
        UpdateManager.setUpdateListener(cameraUpdateListener);
        // Dates are formatted in the camera's own time zone rather than the phone's.
        dateFormat = DeviceUtils.getDateFormat(this);
        dateFormat.setTimeZone(camera.getTimeZone(getApplicationContext()));
        if (profile != null) {
            setScheduleSubtitle(cameraOffSchedule, profile.cScheduleTurnOff);
            setScheduleSubtitle(cloudRecordingOffSchedule, profile.cScheduleCloudRecord);
            setAutoScheduleSubtitle(autoTurnOnOffSchedule, profile.cScheduleTurnOff);
        }
        super.onResume();
        IPCamApplication.getTracker().onActivityResumed(this);
    }

    /**
     * Listeners and the receiver are detached before super; the progress dialog is dismissed so a
     * load or command still in flight does not leave it on screen.
     */
    @Override
    public void onDestroy() {
        P2pManager.getInstance().removeListener(p2pListener);
        UpdateManager.removeUpdateListener(cameraUpdateListener);
        if(camera!=null){
            camera.removeUpdateListener(updateStateListener);
        }
        try{
            unregisterReceiver(updateReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        dismissLoading();
        super.onDestroy();

    }

    /**
     * Builds and wires every row. It runs once from onCreate with profile null and again at the
     * end of each applyProfile, so every listener is reassigned and every visibility rule
     * re-evaluated against the current profile. Rules combine AppConfig build flags, camera
     * capabilities and, when loaded, profile.cSupport; a null profile or null cSupport generally
     * counts as supported.
     */
    private void initViews() {
        // On non-phones the side gradients get their landscape width and outer margin from
        // dimension resources.
        if (!DeviceUtils.isPhone(getApplicationContext())) {
            int width = getResources().getDimensionPixelSize(
                    R.dimen.setting_gradient_land);
            int padding = getResources().getDimensionPixelSize(
                    R.dimen.setting_padding_land);

            View left = findViewById(R.id.tbl_left_gradient);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) left
                    .getLayoutParams();
            params.width = width;
            params.leftMargin = padding;
            left.setLayoutParams(params);

            View right = findViewById(R.id.tbl_right_gradient);
            params = (LinearLayout.LayoutParams) right.getLayoutParams();
            params.width = width;
            params.rightMargin = padding;
            right.setLayoutParams(params);
        }

        findViewById(R.id.camera_setting_tv_back_logo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // A selected row is one setViewEnabled greyed out while leaving it clickable; a click then
        // shows the failure dialog instead of opening the editor.
        cameraNameBlock = findViewById(R.id.camera_setting_rl_camera_name);
        cameraNameBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cameraNameBlock.isSelected()) {
                    showOperationFailedDialog();
                    return;
                }
                Intent intent = new Intent(CameraSettingActivity.this,
                        CameraSettingDeviceNameEditActivity.class);
                intent.putExtra("com.loosafe17see.ali.isGateway", isGateway);
                intent.putExtra("com.loosafe17see.ali.src", srcId);
                intent.putExtra("com.loosafe17see.ali.devicename", camera.getName());
                startActivityForResult(intent, 0);
            }
        });
        // Same selected check as the name row. The current zone goes to the editor so it can
        // preselect it.
        timeZoneBlock = findViewById(R.id.camera_setting_rl_time_zone);
        timeZoneBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timeZoneBlock.isSelected()) {
                    showOperationFailedDialog();
                    return;
                }
                Intent intent = new Intent(CameraSettingActivity.this,
                        CameraSettingTimezoneEditActivity.class);
                intent.putExtra("com.loosafe17see.ali.src", srcId);
                // The zone is passed only when a profile exists.
                if (profile != null) {
                    intent.putExtra("com.loosafe17see.ali.timezone", profile.sTimeZone);
                }
                startActivityForResult(intent, 0);
            }
        });

        // Hidden when the build lacks time zone support or a loaded profile reports none; with no
        // profile yet the row stays visible.
        if (!AppConfig.supportTimeZone || (profile != null && profile.cSupport != null && !profile.cSupport.timeZone)) {
            timeZoneBlock.setVisibility(View.GONE);
        } else {
            timeZoneBlock.setVisibility(View.VISIBLE);
        }

        thumbnail = (ImageView) findViewById(R.id.camera_setting_iv_thumbnail);
        cameraNameView = (TextView) findViewById(R.id.camera_setting_tv_camera_name);
        cameraNameView.setText(camera.getName());

        timeZoneView = (TextView) findViewById(R.id.camera_setting_tv_camera_timezone_place);

        // Power switch handler for the plain schedule layout. Turning off asks for confirmation
        // and turning on sends at once; both set pendingValue to 20 and send command 21 with the
        // new state. Cancelling the confirmation flips the switch back on without sending
        // anything.
        SettingItemView.OnSwitchCheckedChangedListener listener = new SettingItemView.OnSwitchCheckedChangedListener() {
            @Override
            public void onCheckedChanged(SettingItemView buttonView,
                                         boolean isChecked) {
                // Turning off reads profile.cScheduleTurnOff directly, so this path expects a
                // loaded profile.
                if (!isChecked) {
                    int confirmTitle = R.string.setting_turn_off_camera_ed;
                    int scheduleFlag = 0;
                    // One enabled schedule is enough to switch the title, e.g. one enabled entry
                    // among three disabled ones picks the schedule-aware title; null entries are
                    // skipped.
                    Schedules s = profile.cScheduleTurnOff;
                    if (s != null) {
                        if (s.valueList != null && s.valueList.length > 0) {
                            for (int i = 0; i < s.valueList.length; ++i) {
                                if (s.valueList[i] != null
                                        && ScheduleInfo.fromValueInfo(
                                        s.valueList[i], camera).isEnabled()) {
                                    scheduleFlag = 1;
                                    break;
                                }
                            }
                        }
                    }

                    if (scheduleFlag == 1) {
                        confirmTitle = R.string.setting_turn_off_camera_ed_contains_schedule;
                    }

                    // The holo light theme is used from HONEYCOMB on, with the default builder
                    // below it; the same pattern recurs in the other confirmations.
                    AlertDialog.Builder builder;
                    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(CameraSettingActivity.this);
                    } else {
                        builder = new AlertDialog.Builder(CameraSettingActivity.this,
                                AlertDialog.THEME_HOLO_LIGHT);
                    }

                    builder.setTitle(confirmTitle)
                            .setMessage(R.string.setting_turn_off_cam_content_ed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.setting_turn_off,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Confirm keeps the switch off and sends command 21
                                            // with false.
                                            cameraSwitch.setChecked(false, true);
                                            pendingValue = 20;
                                            sendCommand(21, Boolean.valueOf(false));
                                        }
                                    })
                            .setNegativeButton(R.string.common_btn_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Cancel restores the on state so the switch matches
                                            // the still-running camera.
                                            cameraSwitch.setChecked(true, true);
                                        }
                                    }).show();
                } else {
                    pendingValue = 20;
                    sendCommand(21, Boolean.valueOf(true));
                }
            }
        };

        // Listener used when auto on/off schedules are enabled. It behaves like the plain
        // listener: same schedule check, same confirmation texts, same command 21 and pendingValue
        // 20.
        SettingItemView.OnSwitchCheckedChangedListener autoListener = new SettingItemView.OnSwitchCheckedChangedListener() {
            @Override
            public void onCheckedChanged(SettingItemView buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    boolean checked = false;
                    Schedules temp = profile.cScheduleTurnOff;
                    if (temp != null && temp.valueList != null && temp.valueList.length > 0) {
                        for (int i = 0; i < temp.valueList.length; i++) {
                            // an enabled schedule changes the confirmation title
                            if (temp.valueList[i] != null
                                    && ScheduleInfo.fromValueInfo(temp.valueList[i], camera).isEnabled()) {
                                checked = true;
                                break;
                            }
                        }
                    }
                    int confirmTitle = R.string.setting_turn_off_camera_ed;
                    if (checked) {
                        confirmTitle = R.string.setting_turn_off_camera_ed_contains_schedule;
                    }

                    AlertDialog.Builder builder;
                    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(CameraSettingActivity.this);
                    } else {
                        builder = new AlertDialog.Builder(CameraSettingActivity.this,
                                AlertDialog.THEME_HOLO_LIGHT);
                    }

                    builder.setTitle(confirmTitle)
                            .setMessage(R.string.setting_turn_off_cam_content_ed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.setting_turn_off,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            cameraSwitch.setChecked(false, true);
                                            pendingValue = 20;
                                            sendCommand(21, Boolean.valueOf(false));
                                        }
                                    })
                            .setNegativeButton(R.string.common_btn_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            cameraSwitch.setChecked(true, true);
                                        }
                                    }).show();
                } else {
                    pendingValue = 20;
                    sendCommand(21, Boolean.valueOf(true));
                }

            }
        };

        // The power switch gets exactly one of the two listeners below, depending on the schedule
        // layout.
        cameraSwitch = (SettingItemView) findViewById(R.id.camera_setting_siv_camera);

        cameraOffSchedule = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_off_schedule);
        cameraOffSchedule.setOnClickListener(new CameraOffScheduleClickListener(this));

        autoTurnOnOffSchedule = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_auto_turn_on_off);
        autoTurnOnOffSchedule.setOnClickListener(new AutoTurnScheduleClickListener(this));

        // Exactly one schedule row shows: the auto turn on/off row in the auto layout, otherwise
        // the plain off-schedule row unless a loaded profile reports turn-off schedules
        // unsupported.
        if (AppConfig.supportAutoTurnOnOff){
            cameraOffSchedule.setVisibility(View.GONE);
            autoTurnOnOffSchedule.setVisibility(View.VISIBLE);
            cameraSwitch.setOnSwitchCheckedChangedListener(autoListener);
        }else{
            cameraOffSchedule.setVisibility(profile == null || profile.cSupport == null
                    || profile.cSupport.m_scheduleTurnOff ? View.VISIBLE : View.GONE);
            autoTurnOnOffSchedule.setVisibility(View.GONE);
            cameraSwitch.setOnSwitchCheckedChangedListener(listener);
        }

        // Shows the offline or camera-off overlay, or the preview, as soon as the layout is built,
        // before any profile arrives.
        updateThumbnail();

        // Turning off asks for confirmation: confirm hides the schedule row and sends command 7
        // with false, cancel restores the switch and the row. Turning on shows the schedule row
        // only when the profile supports cloud record schedules, then sends command 7 with true.
        // pendingValue is 7 on both paths.
        cloudRecording = (SettingItemView) findViewById(R.id.camera_setting_siv_cloud_recording);
        cloudRecording.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {

            @Override
            public void onCheckedChanged(SettingItemView buttonView,
                                         boolean isChecked) {
                if (!isChecked) {
                    AlertDialog.Builder builder;
                    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(CameraSettingActivity.this);
                    } else {
                        builder = new AlertDialog.Builder(CameraSettingActivity.this,
                                AlertDialog.THEME_HOLO_LIGHT);
                    }

                    builder.setTitle(R.string.setting_turn_off_camera_ed)
                            .setMessage(R.string.setting_turn_off_cloud_content_ed)
                            .setCancelable(false)
                            .setPositiveButton(R.string.setting_turn_off,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            cloudRecording.setChecked(false, true);
                                            cloudRecordingOffSchedule.setVisibility(View.GONE);
                                            pendingValue = 7;
                                            sendCommand(7, Boolean.valueOf(false));
                                        }
                                    })
                            .setNegativeButton(R.string.common_btn_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            cloudRecording.setChecked(true, true);
                                            cloudRecordingOffSchedule.setVisibility(View.VISIBLE);
                                        }
                                    }).show();
                } else {
                    pendingValue = 7;
                    if (profile.cSupport != null
                            && profile.cSupport.m_scheduleCloudRecord) {
                        cloudRecordingOffSchedule.setVisibility(View.VISIBLE);
                    } else {
                        cloudRecordingOffSchedule.setVisibility(View.GONE);
                    }
                    sendCommand(7, Boolean.valueOf(true));
                }
            }
        });

        // The schedule row opens its editor through a listener class bound to this activity, like
        // the other rows wired with listener classes below.
        cloudRecordingOffSchedule = (SettingItemView) findViewById(R.id.camera_setting_siv_cloud_recording_off_schedule);
        cloudRecordingOffSchedule.setOnClickListener(new CloudRecordingScheduleClickListener(this));

        cloudRecordingBlock = findViewById(R.id.camera_setting_ll_block_cloud_recording);
        // The whole cloud block is hidden in builds without cloud recording; applySupport can
        // later hide it for devices too.
        if (!AppConfig.supportCloudRecording){
            cloudRecordingBlock.setVisibility(View.GONE);
        }

        // The plan row's title carries the app name from DeviceUtils.getAppName.
        privarexServices = (SettingItemView) findViewById(R.id.camera_setting_siv_privarex_services);
        privarexServices.setTitleText(getString(R.string.setting_plan,
                DeviceUtils.getAppName(getApplicationContext())));
        serviceBlock = findViewById(R.id.camera_setting_ll_block_service);
        hemuStorageBlock=findViewById(R.id.camera_setting_ll_block_hemu_c20_local_storage);
        localStorage=(SettingItemView)findViewById(R.id.camera_setting_siv_local_storage);
        // Local storage appears only when the camera has an SD card slot, the build supports local
        // storage and it is not switched off in the build config.
        if(camera.isSupportSdcard()&&AppConfig.supportLocalStorage&&!AppConfig.disableLocalStorage){
            hemuStorageBlock.setVisibility(View.VISIBLE);
        }
        // The listener is set even while the row is hidden, so the row works as soon as a later
        // pass makes it visible.
        localStorage.setOnClickListener(new LocalStorageClickListener(this));

        clipImageBlock=findViewById(R.id.camera_setting_ll_block_clip_image);
        clipImageSetting=(SettingItemView)findViewById(R.id.camera_setting_siv_clip_image_setting);
        clipImageWatch=(SettingItemView)findViewById(R.id.camera_setting_siv_clip_image_watch);
        if(AppConfig.supportClipImage){
            clipImageBlock.setVisibility(View.VISIBLE);
        }

        clipImageSetting.setOnClickListener(new ClipImageSettingClickListener(this));

        clipImageWatch.setOnClickListener(new ClipImageWatchClickListener(this));

        // The plan row opens the plan purchase screen only when the build supports plans, the
        // device type is not the one excluded here and the camera allows purchase. Without
        // purchase rights the row stays visible but ignores taps; without plan support the whole
        // service block is hidden.
        if (AppConfig.supportServicePlan && AppConfig.deviceType != DeviceType.ChangXing) {
            if (camera.allowPurchase()) {
                privarexServices.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CameraSettingActivity.this,
                                HemuDVRPlanPurchaseActivity.class);
                        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
                        startActivityForResult(intent, 0);
                    }
                });
            } else {
                privarexServices.setClickable(false);
            }
        } else {
            serviceBlock.setVisibility(View.GONE);
        }

        // Purchase label next to the plan row; updateDvrSubtitle and the expired branch of
        // applyProfile rewrite its text.
        purchaseText = (TextView) findViewById(R.id.camera_setting_hemu_services_tv_purchase);

        faceManager = (SettingItemView) findViewById(R.id.camera_setting_siv_face_manager);
        faceManager.setOnClickListener(new FaceManagerClickListener(this));

        // Face management shares the device-type exclusion of the plan row; when shown, its
        // subtitle is filled straight away from the face manager.
        if (AppConfig.supportFaceManager && AppConfig.deviceType != DeviceType.ChangXing) {
            updateFaceSubtitle();
        } else {
            faceManager.setVisibility(View.GONE);
        }

        // The alerts row title is set here and again in applyProfile.
        alerts = (SettingItemView) findViewById(R.id.camera_setting_siv_alerts);
        alerts.setTitleText(getString(R.string.setting_notification));
        alerts.setOnClickListener(new AlertsClickListener(this));

        // Visible when the build supports video format and a loaded profile, if any, reports HD
        // video support.
        videoFormat = (SettingItemView) findViewById(R.id.camera_setting_siv_video_format);
        if (AppConfig.supportVideoFormat
                && (profile == null || profile.cSupport == null || profile.cSupport.HDVideo.support)) {
            videoFormat.setVisibility(View.VISIBLE);
        } else {
            videoFormat.setVisibility(View.GONE);
        }

        // The switch listener is set here on every initViews pass, including after applyProfile
        // has turned the row into a read-only auto row.
        videoFormat.setOnSwitchCheckedChangedListener(new VideoFormatSwitchListener(this));

        videoQuality = (SettingItemView) findViewById(R.id.camera_setting_siv_video_quality);

        // Same rule as video format, using the video quality support flag.
        videoQuality.setVisibility(AppConfig.supportVideoQuality
                && (profile == null || profile.cSupport == null || profile.cSupport.videoQuality.support)
                ? View.VISIBLE : View.GONE);

        // A tap opens the three-level quality dialog, which itself checks for a loaded profile.
        videoQuality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVideoQualityDialog();

            }
        });

        // Visible only when the build supports camera sound, the camera has a microphone and a
        // loaded profile allows it.
        cameraSound = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_sound);
        cameraSound.setVisibility(AppConfig.supportCameraSound && camera.hasMicrophone()
                && (profile == null || profile.cSupport == null || profile.cSupport.cameraSound) ? View.VISIBLE
                : View.GONE);
        // The switch is inverted: checked sends command 8 with false and unchecked with true;
        // pendingValue is set to 11 first.
        cameraSound.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {
            @Override
            public void onCheckedChanged(SettingItemView buttonView,
                                         boolean isChecked) {
                pendingValue = 11;
                sendCommand(8, Boolean.valueOf(!isChecked));
            }
        });

        // With Wi-Fi support the row opens the network change screen for this camera; otherwise it
        // is hidden.
        wifiNetwork = (SettingItemView) findViewById(R.id.camera_details_siv_wifi_network);
        if (AppConfig.supportWifiNetwork && camera.isSupportWiFi()) {
            wifiNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ChangeWifiActivity.class);
                    intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());

                    startActivityForResult(intent, 0);
                }
            });
        } else {
            wifiNetwork.setVisibility(View.GONE);
        }

        // Hidden unless the build supports the LED and the camera has one; the switch sends
        // command 5 with its new state after setting pendingValue to 3.
        led = (SettingItemView) findViewById(R.id.camera_setting_siv_led);
        if (!AppConfig.supportLed || !camera.hasLed()) {
            led.setVisibility(View.GONE);
        }
        led.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {
            @Override
            public void onCheckedChanged(SettingItemView buttonView,
                                         boolean isChecked) {
                pendingValue = 3;
                sendCommand(5, Boolean.valueOf(isChecked));
            }
        });

        nightMode = (SettingItemView) findViewById(R.id.camera_setting_siv_night_mode);

        // The choice of dialog is made at tap time, so it follows the profile current then: the
        // sensitivity fragment when night vision sensitivity is supported, otherwise the simple
        // mode list.
        if (!AppConfig.supportNightMode) {
            nightMode.setVisibility(View.GONE);
        } else {
            nightMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profile != null && profile.cSupport != null && profile.cSupport.m_nightVisionSensitivity) {
                        showNightVisionDialog();
                    } else {
                        showNightModeDialog();
                    }
                }
            });
        }

        // Visible when build and profile allow rotation and the camera is either not a fisheye or
        // a fisheye whose image type is 1, as isRotatedPtzCamera checks.
        rotateCanvas = (SettingItemView) findViewById(R.id.camera_setting_siv_rotate_canvas);
        rotateCanvas.setVisibility(AppConfig.supportRotateCanvas
                && (profile == null || profile.cSupport == null || profile.cSupport.cameraImageRotate.support)
                && (isRotatedPtzCamera() && PtzUtils.isFisheye(camera.getPtzFeature()) || !PtzUtils.isFisheye(camera.getPtzFeature()))
                ? View.VISIBLE : View.GONE);

        // The switch sends nothing itself: showRotateConfirmDialog sends command 23 with 180 or 0
        // from the new switch state, or flips the switch back when cancelled.
        rotateCanvas.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {

            @Override
            public void onCheckedChanged(SettingItemView buttonView, boolean isChecked) {
                pendingValue = 23;
                showRotateConfirmDialog();
            }
        });

        // The hardware block disappears when none of LED, night mode or rotation is available in
        // this build and camera.
        if ((!AppConfig.supportLed || !camera.hasLed()) && (!AppConfig.supportNightMode) && !AppConfig.supportRotateCanvas) {
            findViewById(R.id.camera_setting_ll_block_hardware).setVisibility(View.GONE);
        }

        cameraDetails = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_details);
        // The details row carries a badge while the camera has a firmware update.
        cameraDetails.setBadgeVisible(camera.isUpdatable());
        cameraDetails.setOnClickListener(new CameraDetailsClickListener(this));

        // Sensitivity opens through its listener class; applySupport may hide the row later.
        sensitivity = (SettingItemView) findViewById(R.id.camera_setting_siv_sensitive);
        sensitivity.setOnClickListener(new SensitivityClickListener(this));

        privarexFamily = (SettingItemView) findViewById(R.id.camera_setting_siv_privarex_family);
        sharePublic=(SettingItemView)findViewById(R.id.camera_setting_siv_share_public);
        // Sharing is hidden in builds without family sharing and for third-party cameras.
        if (!AppConfig.supportFamilyShare || camera.isThirdParty()) {

            findViewById(R.id.camera_setting_ll_block_share).setVisibility(
                    View.GONE);

        } else {
            if (AppConfig.supportFamilyShare) {
                privarexFamily.setOnClickListener(new FamilyClickListener(this));
            } else {
                privarexFamily.setVisibility(View.GONE);
            }
        }

        // Clearing recorded video is offered only when the build supports it and the camera's plan
        // has not expired.
        removeRecordedVideoBlock = findViewById(R.id.camera_setting_rl_remove_recorded_video);
        if (AppConfig.supportRemoveRecordedVideo && !camera.isExpired()) {
            removeRecordedVideoBlock.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDeleteRecordedDialog();
                        }
                    });
        } else {
            removeRecordedVideoBlock.setVisibility(View.GONE);
        }

        rebootCameraBlock = findViewById(R.id.camera_setting_rl_reboot_camera);
        // On phones the reboot and remove rows stay in the list and the overflow button is hidden;
        // on larger screens those rows are hidden and the overflow popup carries them.
        if(DeviceUtils.isPhone(this)){
            if (!AppConfig.supportReboot) rebootCameraBlock.setVisibility(View.GONE);
            findViewById(R.id.camera_setting_actionmore_ll).setVisibility(View.GONE);
        }else {
            findViewById(R.id.camera_setting_rl_reboot_camera).setVisibility(View.GONE);
            findViewById(R.id.camera_setting_rl_remove_recorded_video).setVisibility(View.GONE);
            moreButton=(ImageButton) findViewById(R.id.camera_setting_actionmore);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMorePopup(v);
                }
            });
        }

        // Reboot confirmation is wired here for the list row; applySupport decides later whether
        // the row shows.
        if (rebootCameraBlock!=null)rebootCameraBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRebootDialog();
            }
        });

        // Removing the camera from the list is offered only on phones; larger screens use the
        // overflow popup.
        removeCameraBlock = findViewById(R.id.camera_setting_rl_remove_camera);
        if (!DeviceUtils.isPhone(this)) {
            removeCameraBlock.setVisibility(View.GONE);
        } else {
            removeCameraBlock.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRemoveCameraDialog();
                }
            });
        }

        // One listener serves both log rows; the clicked row's id picks the value, so the open row
        // sends command 33 with true and the close row with false.
        if (AppConfig.supportUploadLog) {

            View.OnClickListener logListener = new View.OnClickListener() {
                public void onClick(View v) {
                    sendCommand(33, Boolean.valueOf(v.getId() == R.id.camera_setting_rl_open_log));
                }
            };
            findViewById(R.id.camera_setting_rl_open_log).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_setting_rl_open_log).setOnClickListener(logListener);
            findViewById(R.id.camera_setting_rl_close_log).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_setting_rl_close_log).setOnClickListener(logListener);
        }

        // Runs last so that any update or busy state disables rows after the per-row setup above.
        checkUpdateState();

        // The alternate layout replaces the header name with a settings row whose editor receives
        // the current subtitle as the name, renames several titles and hides the clear-video row
        // whatever the earlier rule decided.
        if(AppConfig.alternateLayout){
            findViewById(R.id.camera_setting_ll_name_area).setVisibility(View.GONE);
            final SettingItemView temp = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_name);
            temp.setVisibility(View.VISIBLE);
            temp.setSubtitleText(camera.getName());
            temp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CameraSettingActivity.this, CameraSettingDeviceNameEditActivity.class);
                    intent.putExtra("com.loosafe17see.ali.src", srcId);
                    intent.putExtra("com.loosafe17see.ali.devicename", temp.getSubtitleText());
                    startActivityForResult(intent, 0);
                }
            });
            cloudRecording.setTitleText(getString(R.string.setting_recording_switch));
            privarexServices.setTitleText(getString(R.string.setting_cloud_service));
            led.setTitleText(getString(R.string.setting_led_xunpuyi));
            wifiNetwork.setTitleText(getString(R.string.setting_details_wifi_network_xunpuyi));
            removeRecordedVideoBlock.setVisibility(View.GONE);
            privarexFamily.setTitleText(getString(R.string.setting_invite_family_member));
        }

        // The install mode row appears only for fisheye cameras whose image type is not 1 and
        // whose src id differs from the one listed.
        if(PtzUtils.isFisheye(camera.getPtzFeature())){
            if(1!=camera.getImageType()&&!"xxxxS_e0b94d8ed8ad".equals(camera.getSrcId())) {
                findViewById(R.id.camera_setting_rl_install_mode).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.camera_setting_rl_install_mode).setVisibility(View.GONE);
            }
            // Position 1 reads as top mount and every other value as wall mount; the same mapping
            // is used by handler message 6.
            installModeText = (TextView)findViewById(R.id.camera_setting_tv_install_mode);
            if (profile!=null){
                installModeText.setText(profile.iFisheyeInstallPos==1
                        ?R.string.setting_install_mode_top : R.string.setting_install_mode_wall);
                Logger.info("CameraSettingActivity", "1696----the iFisheyeInstallPos = "+profile.iFisheyeInstallPos);
            }
            // The row is bound only for fisheye cameras; a tap without a loaded profile shows a
            // toast instead of the dialog.
            installMode=(SettingItemView)findViewById(R.id.camera_setting_siv_install_mode);
            installMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profile==null){
                        showToast("profile == null");
                        return;
                    }
                    showInstallModeDialog();
                }
            });
        }

        // The alternate layout hides the local storage block even when the check near the top
        // showed it.
        if(AppConfig.alternateLayout){
            findViewById(R.id.camera_setting_ll_block_hemu_c20_local_storage).setVisibility(View.GONE);
        }

        // The SD card block is shown only with a loaded profile whose device reports an SD card;
        // status and record mode rows each need their own build flag.
        if (profile != null && profile.cSupport != null && profile.cSupport.sdCard) {
            if (AppConfig.supportSdcardStatus) {
                findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                findViewById(R.id.camera_setting_rl_sdcard_status).setVisibility(View.VISIBLE);
            }
            if (AppConfig.supportRecordMode) {
                findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
            }
        }

        // SD status 1 and unknown values read as no card and hide the record mode row; 2 reads
        // abnormal and 3 normal, each showing record mode when the build supports it. No profile
        // or no card info reads as no card.
        sdcardStatusText = (TextView)findViewById(R.id.camera_setting_tv_sdcard_status);
        if(profile!=null&&profile.cSDCard!=null) {
            switch (profile.cSDCard.status){
                case 1:
                    sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                    break;
                case 2:
                    sdcardStatusText.setText(R.string.setting_sdcard_status_unnormal);
                    if(AppConfig.supportRecordMode)
                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    sdcardStatusText.setText(R.string.setting_sdcard_status_normal);
                    if(AppConfig.supportRecordMode)
                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                    break;
                default:
                    sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                    break;
            }
        }else {
            sdcardStatusText.setText(R.string.setting_sdcard_status_none);
            findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
        }

        // A missing profile only shows a toast here; the status listener still runs afterwards.
        sdcardStatus = (SettingItemView)findViewById(R.id.camera_setting_siv_sdcard_status);
        sdcardStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile==null){
                    showToast("profile == null");
                }
                new SdCardStatusClickListener(CameraSettingActivity.this).onClick(v);
            }
        });

        // Record model 1 reads none, 3 continuous, and 2 or any other value event, which is also
        // the text before a profile arrives.
        recordModeText = (TextView)findViewById(R.id.camera_setting_tv_record_mode);
        if(profile!=null&&profile.cSDCard!=null) {
            switch (profile.cSDCard.recordModel){
                case 1:
                    recordModeText.setText(R.string.setting_record_mode_none);
                    break;
                case 2:
                    recordModeText.setText(R.string.setting_record_mode_event);
                    break;
                case 3:
                    recordModeText.setText(R.string.setting_record_mode_continuous);
                    break;
                default:
                    recordModeText.setText(R.string.setting_record_mode_event);
                    break;
            }
        }else {
            recordModeText.setText(R.string.setting_record_mode_event);
        }

        // Without a loaded profile a tap only shows a toast; otherwise the three-way record mode
        // dialog opens.
        recordMode = (SettingItemView)findViewById(R.id.camera_setting_siv_record_mode);
        recordMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profile==null){
                    showToast("profile == null");
                    return;
                }
                showRecordModeDialog();
            }
        });

        // Both views are looked up on every pass; the row is only shown and bound inside the check
        // below.
        recordPlayMode = (SettingItemView)findViewById(R.id.camera_setting_siv_record_play_mode);
        recordPlayModeText = (TextView)findViewById(R.id.camera_setting_tv_record_play_mode);
        // Shown only with a loaded profile carrying cSupport and a camera that supports both
        // timeline viewing and an SD card. The label follows camera.getPlayRecordMode: 0 gives the
        // empty string, 2 the SD card text, any other value the cloud text.
        if (profile !=null && profile.cSupport != null
                && camera.isSupportViewTimeline() && camera.isSupportSdcard()) {
            Logger.info("CameraSettingActivity",
                    String.format(
                            "isSupportViewTimeline = %s, isSupportSdcard = %s",
                            camera.isSupportViewTimeline()
                            , camera.isSupportSdcard()));
            findViewById(R.id.camera_setting_rl_record_play_mode).setVisibility(View.VISIBLE);
            recordPlayMode.setVisibility(View.VISIBLE);
            recordPlayModeText = (TextView)findViewById(R.id.camera_setting_tv_record_play_mode);
            recordPlayModeText.setText(
                    camera.getPlayRecordMode() == 0 ? R.string.common_empty_string
                            : camera.getPlayRecordMode() == 2 ?
                            R.string.setting_timeline_data_from_sd_card
                            :R.string.setting_timeline_data_from_cloud);
            Logger.info("CameraSettingActivity", "playRecordMode = "+camera.getPlayRecordMode());
            recordPlayMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profile==null){
                        showToast("profile == null");
                        return;
                    }
                    showPlayModeDialog();
                }
            });
        }

    }

    /**
     * Overflow menu for larger screens. Remove is disabled while the device is busy or an update
     * is downloading, installing or forced; reboot additionally needs the camera online or
     * configurable offline. Each item opens its dialog and then dismisses the popup.
     */
    private void showMorePopup(View anchor){
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_camera_setting, null);
        final PopupWindow popupWindow = new PopupWindow(this);

        // For example an idle camera that is offline without offline config keeps remove enabled
        // but disables reboot.
        boolean disableRemove = camera.isDeviceBusy()
                || camera.isDownloadingUpdate() || camera.isInstallingUpdate()
                || camera.isForceUpdate();
        boolean disableReboot = disableRemove
                || (!camera.isOnline() && !camera.isSupportOfflineConfig());

        contentView.findViewById(R.id.more_clear_whole_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteRecordedDialog();
                popupWindow.dismiss();
            }
        });

        if (camera.isExpired()) {
            contentView.findViewById(R.id.ll_camera_setting).setVisibility(View.GONE);
        }

        View rebootButton=contentView.findViewById(R.id.more_reboot_camera);
        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRebootDialog();
                popupWindow.dismiss();
            }
        });
        // setViewEnabled applies the same grey-out rule as for the list rows.
        setViewEnabled(rebootButton,!disableReboot);

        if (!AppConfig.supportReboot) contentView.findViewById(R.id.ll_more_reboot_camera).setVisibility(View.GONE);

        View removeButton=contentView.findViewById(R.id.more_remove_camera);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveCameraDialog();
                popupWindow.dismiss();
            }
        });
        setViewEnabled(removeButton,!disableRemove);

        // Focusable with outside touch, so a tap outside or the back key closes it; sized to its
        // content and dropped just below the anchor.
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Fetches the profile on an AsyncTask with the progress dialog up. It is called from onResume,
     * after every successful command and after a failed save, so every write is followed by a
     * fresh read.
     */
    final void loadProfile(){
        Analytics.track(CameraAction.GetCameraInfo, SetupStep.Step1);
        showLoading();
        new AsyncTask<Void, Void, Profile>(){
            @Override
            protected Profile doInBackground(Void... voids) {
                return camera.loadProfile();
            }

            @Override
            protected void onPostExecute(Profile result) {
                dismissLoading();
                // A result arriving after finish is dropped, since the views may be going away.
                if (isFinishing()) {
                    return;
                }
                // A null result shows the retry dialog but is still passed on, so applyProfile
                // disables the setting rows while the dialog is up.
                if (result == null) {
                    showLoadFailedDialog();
                }
                applyProfile(result);
            }
        }.execute(new Void[0]);
    }

    /**
     * A quiet load without a progress dialog, skipped when the camera is not ready.
     */
    private void startProfileTask() {
        new AsyncTask<Void, Void, Profile>() {
            @Override
            protected Profile doInBackground(Void... params) {
                if (camera == null || !camera.isDeviceReady()) {
                    return null;
                }
                return camera.loadProfile();
            }

            @Override
            protected void onPostExecute(Profile p) {
                // Applied only while no profile exists yet, so a result from this task never
                // overwrites a profile loadProfile has already applied.
                if (p != null && !isFinishing() && profile == null) {
                    applyProfile(p);
                }
            }

    }.execute(new Void[0]);

}

    /**
     * Draws the bitmap the camera object currently holds; updateThumbnail calls this only for a
     * ready camera.
     */
    private void refreshThumbnail() {
        thumbnail.setImageBitmap(camera.getPreviewBitmap());
    }

    /**
     * Shows or hides the camera-dependent blocks together; applyProfile passes whether a profile
     * arrived. Each block still needs its build flag, so true never reveals a feature the build
     * lacks, and applySupport can hide more afterwards.
     */
    private void setCameraControlsVisible(boolean visible) {
        findViewById(R.id.camera_setting_ll_block_camera).setVisibility(
                visible ? View.VISIBLE : View.GONE);

        cloudRecordingBlock.setVisibility(
                AppConfig.supportCloudRecording && visible ? View.VISIBLE : View.GONE);

        findViewById(R.id.camera_setting_ll_block_hardware).setVisibility(
                visible && ((AppConfig.supportLed && camera.hasLed()) || AppConfig.supportNightMode || AppConfig.supportRotateCanvas)
                        ? View.VISIBLE
                        : View.GONE);

        timeZoneBlock.setVisibility(visible
                && AppConfig.supportTimeZone ? View.VISIBLE : View.GONE);

        videoQuality.setVisibility(visible && AppConfig.supportVideoQuality
                ? View.VISIBLE : View.GONE);

        videoFormat.setVisibility(visible && AppConfig.supportVideoFormat
                ? View.VISIBLE : View.GONE);

        cameraSound.setVisibility(visible && camera.hasMicrophone() ?
                View.VISIBLE : View.GONE);

        wifiNetwork.setVisibility(visible && AppConfig.wifiNetworkVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Central repaint after every load. A non-null profile is stored and painted row by row; a
     * null one disables the setting rows but keeps any older profile in the field. Either way
     * online and update state, the power switch, the plan subtitle and the thumbnail are
     * refreshed, the profile is broadcast and initViews reruns against it.
     */
    private void applyProfile(Profile p) {
        // Runs before the null check, so a failed load hides the camera-dependent blocks at once.
        setCameraControlsVisible(p != null);
        if(p!=null){
            profile = p;

            // This reads cSupport without a check, so a loaded profile is expected to carry it;
            // the offline-config flag is copied to the camera before updateEnabledState reads it
            // further down.
            camera.setSupportOfflineConfig(p.cSupport.offlineConfig);

            applySupport(p.cSupport);
            setScheduleSubtitle(cameraOffSchedule, p.cScheduleTurnOff);
            setAutoScheduleSubtitle(autoTurnOnOffSchedule, p.cScheduleTurnOff);

            timeZoneView.setText(TimeZoneUtils.getZoneNameForValue(this, p.sTimeZone));
            // When the zone stored on the camera object differs from the profile's, compared
            // case-insensitively, a SetDeviceTimeZone broadcast carries the profile's zone and src
            // id to its receivers.
            if(camera!=null&&camera.getTimeZone()!=null&&!camera.getTimeZone().equalsIgnoreCase(p.sTimeZone)){
                Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
                intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
                intent.putExtra("com.loosafe17see.ali.timezone", p.sTimeZone);
                sendBroadcast(intent);
            }

            // A value of 1 means cloud recording is on; any other value turns the switch off and
            // hides its schedule row.
            if (p.iCloudRecord == 1) {
                cloudRecording.setChecked(true,false);

                if (p.cSupport != null
                        && p.cSupport.m_scheduleCloudRecord) {
                    cloudRecordingOffSchedule.setVisibility(View.VISIBLE);
                    setScheduleSubtitle(cloudRecordingOffSchedule,
                            p.cScheduleCloudRecord);
                }
            } else {
                cloudRecording.setChecked(false,false);
                cloudRecordingOffSchedule.setVisibility(View.GONE);
            }

            // Night mode subtitle reads 0 off, 1 on and 2 auto; with sensitivity support the row
            // is rebound to always open the sensitivity fragment.
            updateNightVisionSubtitle(profile);
            if(p.cSupport.m_nightVisionSensitivity){
                nightMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNightVisionDialog();
                    }
                });
            }

            // In builds with the rotate dialog, rotation becomes a clickable row that shows the
            // angle instead of a switch.
            if(AppConfig.rotateImageDialog){
                rotateCanvas.setStyle(1);
                rotateCanvas.setSwitchVisibility(View.GONE);
                rotateCanvas.setTitleText(getString(R.string.setting_rotate_image));
                updateRotateSubtitle(p);
                rotateCanvas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRotateDialog();
                    }
                });
            }

            // Quality is matched case-insensitively to Low, Medium or High; any other value leaves
            // the subtitle empty.
            String temp = "";
            if (p.sVideoQuality.equalsIgnoreCase("Low")) {
                temp = getString(R.string.setting_low);
            } else if (p.sVideoQuality.equalsIgnoreCase("Medium")) {
                temp = getString(R.string.setting_medium);
            } else if (p.sVideoQuality.equalsIgnoreCase("High")) {
                temp = getString(R.string.setting_high);
            }
            videoQuality.setSubtitleText(temp);

            if (AppConfig.supportCameraSound && profile.cSupport != null && profile.cSupport.soundDetection) {
                String s = profile.iVolumeMute != 1 ? getString(R.string.setting_off) : getString(R.string.setting_on);
            }
            updateAlertsSubtitle();
            alerts.setTitleText(getString(R.string.setting_notification));

            led.setChecked(p.bStatusLight, false);
            cameraSound.setChecked(p.iVolumeMute == 1, false);

            // Devices whose HD support key mentions auto get a read-only row: the switch listener
            // is removed, the switch hidden and the subtitle set from iHDVideo by showErrorDialog.
            // Others show a switch checked only when iHDVideo is 1.
            String hdVideoValue = p.cSupport.HDVideo.supportKey;

            if (!TextUtils.isEmpty(hdVideoValue)
                    && hdVideoValue.toLowerCase().contains("auto")) {
                videoFormat
                        .setOnSwitchCheckedChangedListener(null);
                videoFormat.setStyle(1);
                videoFormat.setSwitchVisibility(View.GONE);
                showErrorDialog(p.iHDVideo);
            } else {
                videoFormat.setOnClickListener(null);
                videoFormat.setStyle(0);
                videoFormat.setSwitchVisibility(View.VISIBLE);
                videoFormat.setChecked(p.iHDVideo == 1, false);
            }

            // Only 0 and 180 move the switch; any other angle leaves it as it was.
            if (profile.iCameraImageRotate == 0) {
                rotateCanvas.setChecked(false, false);
            } else if (profile.iCameraImageRotate == 180) {
                rotateCanvas.setChecked(true, false);
            }

            wifiNetwork.setSubtitleText(profile.sWifiNetWork);
            if(AppConfig.supportMagicZoom){
                camera.setMagicZoomRatio(p.iMagicZoom_Ratio);
            }

            // iHDVideo 2, 0 and 1 become "Auto", "Off" and "On" on the camera object; other values
            // leave it unchanged.
            if(p.iHDVideo==2){
                camera.setHDVideo("Auto");
            }else if(p.iHDVideo==0){
                camera.setHDVideo("Off");
            }else if(p.iHDVideo==1){
                camera.setHDVideo("On");
            }

            // Regions are rebuilt from the profile, with the enable flag stored as byte 1 or 0;
            // the summary is refreshed only when the region array exists, and a profile without
            // regions leaves the list as it was.
            if(profile!=null&&profile.cMotionRegions!=null){
                SETTING_MotionRegionInfo[] infos = profile.cMotionRegions.list;
                motionRegions.clear();
                if (infos != null) {
                    for (SETTING_MotionRegionInfo info : infos) {
                        motionRegions.add(new MotionRegionInfo(info.ID, info.left,
                                info.top, info.right, info.bottom,
                                info.sensitivity,
                                (byte) (info.enable ? 1 : 0)));
                    }
                    updateMotionRegionSummary();
                }
            }

            // Timing levels are parsed only in builds that support clip images.
            if(AppConfig.supportClipImage) {
                loadImageTimingLevels();
            }

            // Mirrors the SD card rules of initViews using the freshly loaded profile: status 2 or
            // 3 shows the record mode row, 1 or any other value hides it.
            if (profile != null && profile.cSupport != null
                    && profile.cSupport.sdCard) {
                if (AppConfig.supportSdcardStatus) {
                    findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                    findViewById(R.id.camera_setting_rl_sdcard_status).setVisibility(View.VISIBLE);
                }
                if (AppConfig.supportRecordMode) {
                    findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                    if (profile.cSDCard != null) {
                        switch (profile.cSDCard.status) {
                            case 1:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                                break;
                            case 2:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                                break;
                            default:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                                break;
                        }
                    }
                }

                // The buzzer row is bound in applySupport only when alarm buzz is supported, so
                // null here means there is no buzzer row.
                if (buzzer!=null){
                    buzzer.setChecked(p.cAlarmBuzz.status, false);
                }
                // The record mode and SD status texts are set through handler messages 7 and 8, so
                // they change on a later pass of the main looper.
                if (recordMode!=null){
                    handler.sendEmptyMessage(7);
                }
                if(sdcardStatus!=null){
                    handler.sendEmptyMessage(8);
                }
            }

        }else {
            // Without a profile every setting row is disabled; setViewEnabled may still keep them
            // clickable but greyed out.
            setViewEnabled(cameraOffSchedule, false);
            setViewEnabled(cloudRecording, false);
            setViewEnabled(faceManager, false);
            setViewEnabled(alerts, false);
            setViewEnabled(sensitivity, false);
            setViewEnabled(led, false);
            setViewEnabled(nightMode, false);
            setViewEnabled(videoFormat, false);
            setViewEnabled(videoQuality, false);
            setViewEnabled(cameraSound, false);
            setViewEnabled(rotateCanvas, false);
            setViewEnabled(clipImageSetting, false);
            setViewEnabled(clipImageWatch, false);
        }
        // Wi-Fi editing is blocked only while the camera is online but not ready.
        if (!camera.isDeviceReady() && camera.isOnline()) {
            setViewEnabled(wifiNetwork, false);
        } else {
            setViewEnabled(wifiNetwork, true);
        }
        updateEnabledState(camera.isOnline());
        // The switch shows whether the camera is ready, set without the change listener firing a
        // command.
        cameraSwitch.setChecked(camera.isDeviceReady(), false);
        if (AppConfig.alternateLayout) {
            cameraSwitch.setTitleText(getString(R.string.setting_block_camera_xunpuyi));
        } else {
            cameraSwitch.setTitleText(getString(cameraSwitch.isChecked() ? R.string.setting_camera_on
                    : R.string.setting_camera_off));
        }

        // An expired plan shows the expired subtitle; in the alternate layout with purchase rights
        // the row also switches style and shows the expired purchase label.
        if (camera.isExpired()) {
            privarexServices.setSubtitleText(getString(R.string.setting_dvr_cur_expired_title));
            if (AppConfig.alternateLayout && camera.allowPurchase()) {
                privarexServices.setStyle(0);
                purchaseText.setVisibility(View.VISIBLE);
                if (AppConfig.deviceType == DeviceType.ChangXing
                        || AppConfig.alternateLayout) {
                    purchaseText.setVisibility(View.VISIBLE);
                    purchaseText
                            .setText(getString(R.string.live_dvr_expired));
                }
            }
        } else {
            // An active plan shows the subtitle derived from the camera's service name.
            updateDvrSubtitle(camera.getServiceName());
        }

        // Update-state locks and the thumbnail are reapplied after the enable pass so they reflect
        // the new profile.
        checkUpdateState();
        updateThumbnail();
        broadcastProfile();
        // initViews reruns so its profile-dependent visibility rules see the loaded profile; it
        // does not call applyProfile, so there is no loop.
        initViews();
        // For fisheye cameras, message 6 refreshes the install mode text from the new profile.
        if(PtzUtils.isFisheye(camera.getPtzFeature())){
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Parses sImageTimingLevels, a comma list of level=minutes pairs, keeping only the minutes in
     * order: "1=30,2=60,3=120" gives [30, 60, 120]. An empty string hides both clip-image rows.
     * The subtitle then shows the current level's minutes, or the none text when capture is off,
     * the level is empty or 0, or no levels were parsed.
     */
    private void loadImageTimingLevels() {
        if(profile != null) {
            String currentTiming = profile.sImageTimingLevel;
            String timingstring = profile.sImageTimingLevels;
            Logger.info("CameraSettingActivity", "bImage is: "+profile.bImage);
            Logger.info("CameraSettingActivity", "sImageTimingLevel is: "+currentTiming);
            Logger.info("CameraSettingActivity", "sImageTimingLevels is: "+timingstring);
            imageTimingLevels.clear();
            if(!TextUtils.isEmpty(timingstring)) {
                // entries look like "level=minutes", separated by commas
                String[] temp1 = timingstring.split(",");
                // The part after "=" is kept; the level numbers are implied by position, so levels
                // must be listed in ascending order starting at 1.
                for(String temp2 : temp1) {
                    String[] temp3 = temp2.split("=");
                    imageTimingLevels.add(temp3[1]);
                }
            } else {
                clipImageSetting.setVisibility(View.GONE);
                clipImageWatch.setVisibility(View.GONE);
            }
            // With the example above and current level 2, index 1 yields 60 minutes, shown as 1
            // hour; level 1 yields 30, shown with the minutes string.
            if(profile.bImage && !imageTimingLevels.isEmpty() && !TextUtils.isEmpty(currentTiming) && Integer.valueOf(currentTiming) > 0) {
                if(!TextUtils.isEmpty(currentTiming)) {
                    String subTitle;
                    int temp = Integer.valueOf(imageTimingLevels.get(Integer.valueOf(currentTiming) - 1));
                    if (temp == 30) {
                        subTitle = String.format(getString(R.string.setting_block_clip_image_time), temp);
                    } else {
                        subTitle = getResources().getQuantityString(R.plurals.setting_block_clip_image_time_hour, temp/60, temp/60);
                    }
                    clipImageSetting.setSubtitleText(subTitle);
                }
            } else {
                clipImageSetting.setSubtitleText(getString(R.string.common_none));
            }
        }
    }

    /**
     * With regions the row switches to style 1 and shows the count, e.g. three regions put 3 into
     * the text; with none it returns to style 0 and keeps its subtitle text.
     */
    final void updateMotionRegionSummary() {
        if(motionRegions.size() > 0) {
            sensitivity.setStyle(1);
            sensitivity.setSubtitleText(getString(R.string.sensitivity_subtitle, motionRegions.size()));
        } else {
            sensitivity.setStyle(0);
        }
    }

    /**
     * Passes the current night vision mode, open and close thresholds and level to the fragment,
     * so a loaded profile is required. The fragment is kept in currentDialogFragment so key
     * releases reach it and the update prompt waits for it.
     */
    final void showNightVisionDialog() {
        Bundle b = new Bundle();
        b.putString("com.loosafe17see.ali.src", camera.getSrcId());
        b.putInt("com.loosafe17see.ali.NightVisionStatus", profile.iNightVision);
        b.putInt("com.loosafe17see.ali.NightVisionSensitivityOpen", profile.iNightVisionSensitivity_Open);
        b.putInt("com.loosafe17see.ali.NightVisionSensitivityClose", profile.iNightVisionSensitivity_Close);
        b.putInt("com.loosafe17see.ali.SensitivityLevel", profile.iNightVisionSensitivity_Level);
        // The fragment reports the chosen night vision values in a Bundle; $38 closes the
        // fragment, stores them and shows the update prompt.
        BaseSettingFragment fragment = new NightVisionSensitivityFragment(new NightVisionFragmentHost(this), this);
        fragment.setArguments(b);
        fragment.show();
        currentDialogFragment = fragment;
    }

    /**
     * Passes the current rotation angle to the fragment and keeps it in currentDialogFragment,
     * like the night vision fragment.
     */
    final void showRotateDialog() {
        Bundle b = new Bundle();
        b.putString("com.loosafe17see.ali.src", camera.getSrcId());
        b.putInt("com.loosafe17see.ali.RotateImageAngle", profile.iCameraImageRotate);
        // $39 closes the fragment, stores the chosen angle and shows the update prompt.
        BaseSettingFragment fragment = new RotateImageFragment(new RotateImageFragmentHost(this), this);
        fragment.setArguments(b);
        fragment.show();
        currentDialogFragment = fragment;
    }

    /**
     * Hides rows the device reports as unsupported, combining each flag with camera capabilities
     * where both matter. The reboot row is shown or hidden by its flag, and the buzzer and lens
     * PTZ monitor rows are bound here only when supported. The DVR plan flag is also saved in the
     * GeneralInfo preferences.
     */
    private void applySupport(Support support) {
        if (support != null) {
            if (!support.status.support) {
                Logger.info("CameraSettingActivity",
                        "setting profile do not support camera devicestatus!");
            }
            // Reboot is the one row this method can also make visible again.
            if (support.reboot) {
                rebootCameraBlock.setVisibility(View.VISIBLE);
            }else{
                rebootCameraBlock.setVisibility(View.GONE);
            }
            Logger.info("CameraSettingActivity", "support.reboot = " + support.reboot);

            if (!support.cameraImageRotate.support) {
                rotateCanvas.setVisibility(View.GONE);
            }

            if (!support.cameraSound || !camera.hasMicrophone()) {
                cameraSound.setVisibility(View.GONE);
            }

            if (!support.HDVideo.support || !AppConfig.supportVideoFormat) {
                videoFormat.setVisibility(View.GONE);
            }

            if (!support.m_scheduleTurnOff) {
                cameraOffSchedule.setVisibility(View.GONE);
            }

            if (!support.nightVision.support) {
                nightMode.setVisibility(View.GONE);
            }

            if (!support.faceDetection) {
                faceManager.setVisibility(View.GONE);
            }

            if (!support.sendAlerts) {
                alerts.setVisibility(View.GONE);
            }

            if (!support.statusLight || !camera.hasLed()) {
                led.setVisibility(View.GONE);
            }

            if (!support.timeZone) {
                timeZoneBlock.setVisibility(View.GONE);
            }

            if (!support.title) {
                cameraNameBlock.setVisibility(View.GONE);
            }

            if (!support.videoQuality.support) {
                videoQuality.setVisibility(View.GONE);
            }

            if (!support.wifiNetWork || !camera.isSupportWiFi()) {
                wifiNetwork.setVisibility(View.GONE);
            }

            Logger.info("CameraSettingActivity", "sSDKVersion = " + profile.sSDKVersion);

            // An empty SDK version hides sensitivity outright; otherwise it stays unless neither
            // sound nor motion sensitivity is supported.
            if (TextUtils.isEmpty(profile.sSDKVersion)) {
                sensitivity.setVisibility(View.GONE);
            } else {
                if ((!support.soundSensitivity.support)
                        && (!support.motionSensitivity.support)) {
                    sensitivity.setVisibility(View.GONE);
                }
            }

            // With neither cloud recording nor its schedule supported the whole block goes;
            // otherwise, in builds with cloud recording, each missing part is hidden on its own.
            if (support.cloudRecord || support.m_scheduleCloudRecord) {
                if (AppConfig.supportCloudRecording) {
                    if (!support.cloudRecord) {
                        cloudRecording.setVisibility(View.GONE);
                    }
                    if (!support.m_scheduleCloudRecord) {
                        cloudRecordingOffSchedule.setVisibility(View.GONE);
                    }
                }
            } else {
                cloudRecordingBlock.setVisibility(View.GONE);
            }

            if (!support.DVRPlan) {
                serviceBlock.setVisibility(View.GONE);
            }

            // The buzzer follows the build flag; its switch sends command 32 with the new state.
            if (support.alarmBuzz){
                buzzer = (SettingItemView)findViewById(R.id.camera_setting_siv_buzzer);
                buzzer.setVisibility(AppConfig.supportBuzzer?View.VISIBLE:View.GONE);
                buzzer.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {
                    @Override
                    public void onCheckedChanged(SettingItemView buttonView, boolean isChecked) {
                        sendCommand(32, Boolean.valueOf(isChecked));
                    }
                });
            }

            // The monitor row needs both the device flag and lens PTZ support in the camera's PTZ
            // features. It is clickable only when the device status is non-zero and the camera is
            // online and ready; otherwise its title is drawn in the disabled colour.
            if (support.deviceLensPTZ&&PtzUtils.supportsLensPtz(camera.getPtzFeature())){
                monitor=(SettingItemView)findViewById(R.id.camera_setting_monitor);
                monitor.setVisibility(View.VISIBLE);
                if (camera.getDeviceStatus()!=0&&camera.isOnline()&&camera.isDeviceReady())
                    monitor.setOnClickListener(new MonitorClickListener(this));
                else {
                    monitor.setOnClickListener(null);
                    monitor.setTitleColor(R.color.clr_camera_setting_title_disable);
                }

                // When enabled, the subtitle shows the stored time, with 0 replaced by 30.
                if (profile.cDeviceLensPTZ.status){
                    monitor.setSubtitleText(String.format(getString(R.string.setting_monitor_save_tips)
                            ,String.valueOf(profile.cDeviceLensPTZ.time==0?30:profile.cDeviceLensPTZ.time)));
                }else {
                    monitor.setSubtitleText(getString(R.string.setting_monitor_close));
                }
            }

            // The plan support flag is committed at once so later reads of GeneralInfo see it.
            PreferenceStore.getInstance(
                    getApplicationContext(),
                    "GeneralInfo")
                    .put("SupportDVRPlan",
                            support.DVRPlan)
                    .commit();

        }
    }

    /**
     * Summarises a schedule list from its first non-null entry: one entry gives its summary alone,
     * several give the summary plus the number of others, e.g. three entries give the first
     * summary and 2. An empty, null or all-null list shows the repeat-none text.
     */
    private void setScheduleSubtitle(SettingItemView sivSchedule,
                                     Schedules schedules) {
        boolean findFirstSchedule = false;
        String subTitle = "";

        if (schedules != null && schedules.valueList != null
                && schedules.valueList.length > 0) {
            for (int i = 0; i < schedules.valueList.length; i++) {
                if (schedules.valueList[i] != null) {
                    // The count uses the full array length, null entries included.
                    int num = schedules.valueList.length;
                    ScheduleInfo info = ScheduleInfo.fromValueInfo(
                            schedules.valueList[i], camera);

                    if (num > 1) {
                        subTitle = String
                                .format(getString(R.string.setting_schedule_epitomize2),
                                        info.getSummary(false),
                                        num - 1);
                    } else {
                        subTitle = info.getSummary(false);
                    }
                    findFirstSchedule = true;
                    break;
                }
            }
        }

        if (!findFirstSchedule) {
            subTitle = getString(R.string.setting_schedule_repeat_none);
        }
        sivSchedule.setSubtitleText(subTitle);
    }

    /**
     * Counts only enabled entries. Two or more give the count text; exactly one shows its time
     * with the turn-on wording for turn type 1 and the turn-off wording otherwise; none enabled
     * gives the repeat-none text. A null list or empty array gives the no-schedule text.
     */
    final void setAutoScheduleSubtitle(SettingItemView sivSchedule,Schedules schedules){
        String subTitle;
        if (schedules != null){
            if (schedules.valueList != null && schedules.valueList.length > 0){
                ArrayList<ScheduleInfo> mList = new ArrayList<>();
                for (int i = 0;i< schedules.valueList.length;i++){
                    if (schedules.valueList[i] != null){
                        ScheduleInfo info = ScheduleInfo.fromValueInfo(
                                schedules.valueList[i], camera);
                        if (info.isEnabled())
                            mList.add(info);
                    }
                }
                // Whenever the array is non-empty, the enabled list's toString, or an empty string
                // when none are enabled, is saved in GeneralInfo under the src id followed by the
                // key suffix.
                if (mList.size() > 1){
                    subTitle = String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_numbers),mList.size());
                    PreferenceStore.getInstance(
                            getApplicationContext(),
                            "GeneralInfo").put(camera.getSrcId() + "com.loosafe17see.ali.ScheduleListString",
                            mList.toString()).commit();
                } else if (mList.size() == 1){
                    ScheduleInfo info = mList.get(0);
                    if (info.getTurnType() == 1)
                        subTitle = String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_subtitle_turn_type_on),info.getTimeText(false,true));
                    else
                        subTitle = String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_subtitle_turn_type_off),info.getTimeText(false,true));
                    PreferenceStore.getInstance(
                            getApplicationContext(),
                            "GeneralInfo").put(camera.getSrcId() + "com.loosafe17see.ali.ScheduleListString",
                            mList.toString()).commit();
                } else {
                    PreferenceStore.getInstance(
                            getApplicationContext(),
                            "GeneralInfo").put(camera.getSrcId() + "com.loosafe17see.ali.ScheduleListString",
                            "").commit();
                    subTitle = getString(R.string.setting_schedule_repeat_none);
                }
            } else {
                subTitle = getString(R.string.setting_schedule_no_schedule);
            }
        }else {
            subTitle = getString(R.string.setting_schedule_no_schedule);
        }
        sivSchedule.setSubtitleText(subTitle);

    }

    /**
     * Builds a comma list of active alert kinds from the profile; a null profile leaves the
     * subtitle untouched and no active kind leaves it empty.
     */
    private void updateAlertsSubtitle() {
        if (profile != null) {
            StringBuilder builder = new StringBuilder();
            // Sound counts only with build and device support, a microphone, detection on and
            // iVolumeMute equal to 1.
            if (AppConfig.supportCameraSound && camera.hasMicrophone() && profile.cSupport != null
                    && profile.cSupport.soundDetection
                    && profile.bSoundDetection && profile.iVolumeMute == 1) {
                builder.append(getString(R.string.setting_sound_notification));
            }
            // The first item uses the longer wording and later ones a short form: sound then
            // motion gives the sound text, ", " and the short motion text. Motion alone gives the
            // long motion text.
            if (AppConfig.supportMotionAlerts && profile.cSupport != null && profile.cSupport.motionDetection
                    && profile.bMotionDetection) {
                if (TextUtils.isEmpty(builder.toString())) {
                    builder.append(getString(R.string.setting_motion_notification));
                } else {
                    builder.append(", ");
                    builder.append(getString(R.string.setting_alert_motion));
                }
            }
            if (AppConfig.supportFaceAlerts && profile.cSupport != null && profile.cSupport.faceDetection
                    && profile.bFaceDetection && !camera.isExpired()) {
                if (TextUtils.isEmpty(builder.toString())) {
                    builder.append(buildFaceNotificationText());
                } else {
                    builder.append(", ");
                    builder.append(buildFaceNotificationText());
                }
            }
            alerts.setSubtitleText(builder.toString());
        }
    }

    /**
     * Shows no dialog; it only sets the video format subtitle: 1 HD, 0 SD, 2 auto, and null for
     * any other value.
     */
    private void showErrorDialog(int type) {
        String errorStr = null;
        if (type == 1) {
            errorStr = getString(R.string.setting_video_format_hd);
        } else if (type == 0) {
            errorStr = getString(R.string.setting_video_format_sd);
        } else if (type == 2) {
            errorStr = getString(R.string.setting_video_format_auto);
        }

        videoFormat.setSubtitleText(errorStr);
    }

    /**
     * Lists face records not yet included for this camera. An expired plan or no such record shows
     * the certain title with none; one shows its short name; more show the first name and the
     * count of the others, e.g. four records give the first name and 3.
     */
    final void updateFaceSubtitle(){
        if(AppConfig.supportFaceManager){
            if(camera.isExpired()){
                faceManager.setTitleText(getString(R.string.setting_face_not_record_person_certain));
                faceManager.setSubtitleText(getString(R.string.common_none));
            }else {
                // Each record is asked whether it includes this camera's src id; the rest count as
                // not recorded.
                ArrayList<FaceRecord> faceRecords = FaceManager.getInstance().getFaceRecords();
                ArrayList<FaceRecord> unrecoredRecords = new ArrayList<FaceRecord>(faceRecords.size());
                for (FaceRecord record : faceRecords) {
                    if (!record.isDeviceIncluded(camera.getSrcId())) {
                        unrecoredRecords.add(record);
                    }
                }
                if (unrecoredRecords.size() == 0) {
                    faceManager.setTitleText(getString(R.string.setting_face_not_record_person_certain));
                    faceManager.setSubtitleText(getString(R.string.common_none));
                } else if (unrecoredRecords.size() == 1) {
                    faceManager.setTitleText(getString(R.string.setting_face_not_record_person));
                    faceManager.setSubtitleText(unrecoredRecords.get(0).getShortFaceName());
                } else {
                    faceManager.setTitleText(getString(R.string.setting_face_not_record_person));
                    faceManager.setSubtitleText(getString(
                            R.string.face_recognition_epitomize, unrecoredRecords.get(0).getShortFaceName(),
                            unrecoredRecords.size() - 1));
                }
            }
        }
    }

    /**
     * Describes which faces trigger notifications by comparing this camera's face list with all
     * records. Returns null once the activity is finishing.
     */
    private String buildFaceNotificationText() {
        if (isFinishing()) {
            return null;
        }

        String text = null;
        ArrayList<FaceRecord> faceRecords = FaceManager.getInstance().getFaceRecords();
        if (faceRecords.size() > 0) {
            ArrayList<FaceRecord> records = FaceManager.getInstance().getFacesForDevice(camera.getSrcId());
            // Equal sizes, or no records at all, mean every face; no faces for this device means
            // unrecognized people only; one or two are named; three or more name the first and
            // count the rest, e.g. five give the first name and 4.
            if (faceRecords.size() == records.size()) {
                text = getString(R.string.notification_face_send_all_face);
            } else if (records.size() == 0) {
                text = getString(R.string.notification_face_send_unrecognized_people);
            } else if (records.size() == 1) {
                text = getString(R.string.notification_face_send_one_person, records.get(0).getFaceName());
            } else if (records.size() == 2) {
                text = getString(R.string.notification_face_send_two_person, records.get(0).getFaceName(), records.get(1).getFaceName());
            } else {
                text = getString(R.string.notification_face_send_many_person, records.get(0).getFaceName(), records.size() - 1);
            }
        } else {
            text = getString(R.string.notification_face_send_all_face);
        }
        return text;
    }

    /**
     * Mode 0 reads off, 1 on and 2 auto; any other value clears the subtitle. A null profile
     * changes nothing.
     */
    void updateNightVisionSubtitle(Profile p){
        if(p!=null){
            String temp = "";
            if(p.iNightVision==0){
                temp = getString(R.string.setting_off);
            }else if(p.iNightVision==1){
                temp = getString(R.string.setting_on);
            }else if(p.iNightVision==2){
                temp = getString(R.string.setting_auto);
            }
            nightMode.setSubtitleText(temp);
        }
    }

    /**
     * 0 reads none; any other angle is shown in degrees, e.g. 180.
     */
    void updateRotateSubtitle(Profile p){
        if(p.iCameraImageRotate==0){
            rotateCanvas.setSubtitleText(getString(R.string.common_none));

        }else {
            rotateCanvas.setSubtitleText(getString(R.string.setting_degree, p.iCameraImageRotate));
        }
    }

    /**
     * Only device-lost and status events matter here; both hop to the UI thread before touching
     * views and recompute enabled state from the camera's online flag. The did argument is not
     * compared with this camera.
     */
    private P2pListener p2pListener = new P2pListener() {

        @Override
        public void onEvent(P2pEventType eventType, Object result) {
        }

        @Override
        public void onDeviceLost(String did) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isFinishing() || TextUtils.isEmpty(camera.getSrcId())) {
                        return;
                    }

                    updateEnabledState(camera.isOnline());
                }
            });
        }

        @Override
        public void onDeviceStatus(String did) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (isFinishing() || TextUtils.isEmpty(camera.getSrcId())) {
                        return;
                    }

                    updateEnabledState(camera.isOnline());
                }
            });
        }
    };

    /**
     * Reacts only when the updated object is this very camera instance, compared by identity; it
     * then refreshes the name, thumbnail, enabled state and possibly the firmware prompt on the UI
     * thread.
     */
    private final CameraUpdateListener cameraUpdateListener = new CameraUpdateListener() {
        @Override
        public void onCameraUpdated(final CameraDevice device) {
            // A null device or any other camera is ignored.
            if (device == null || device != camera) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(isFinishing()) {
                        return;
                    }

                    if (!TextUtils.isEmpty(camera.getName())) {
                        cameraNameView.setText(camera.getName());
                    }

                    updateThumbnail();
                    updateEnabledState(camera.isOnline());
                    showUpdateDialog();
                }
            });
        }
    };

    /**
     * Sends one setting change with the progress dialog up until the callback arrives; the
     * callback reloads the profile on success. The same analytics event is recorded for every
     * command.
     */
    void sendCommand(int command, Object value) {
        Analytics.track(CameraAction.Rename, SetupStep.Step1);
        showLoading();
        // Builds with settings via purchase route the change through PurchaseManager; others wrap
        // it in a SettingsRequest whose first argument is 1793 and run an XmppCommandTask.
        if (AppConfig.sendSettingsViaPurchase) {
            PurchaseManager.sendRequest(camera.getSrcId(), command, value, purchaseCallback);
        } else {
            (new XmppCommandTask(camera, new SettingsRequest(1793, command, value), xmppCallback)).execute(new Void[0]);
        }
    }

    /**
     * Like sendCommand but with an explicit op and no analytics; command 0xF100 always goes over
     * XMPP even in builds that route settings through purchase.
     */
    private void sendCommandWithValue(int command, int op, Object value) {
        showLoading();
        if (AppConfig.sendSettingsViaPurchase && command != 0xF100) {
            PurchaseManager.sendRequest(camera.getSrcId(), command, op, value, purchaseCallback);
        } else {
            (new XmppCommandTask(camera, new SettingsRequest(command, op, value), xmppCallback)).execute(new Void[0]);
        }
    }

    /**
     * Recomputes which controls are usable. Setting rows need a loaded profile and either an
     * online, ready camera or offline config; the power switch needs a profile and online or
     * offline config only. For example online, not ready, without offline config: setting rows
     * off, power switch on.
     */
    private void updateEnabledState(boolean isOnline) {
        boolean ready = camera.isDeviceReady();
        boolean offlineConfig = camera.isSupportOfflineConfig();

        // Offline config alone is enough, so a camera supporting it keeps its rows usable while
        // offline.
        boolean enable = ((isOnline && ready) || offlineConfig) && profile != null;

        setViewEnabled(cameraOffSchedule, enable);
        setViewEnabled(cloudRecording, enable);
        setViewEnabled(cloudRecordingOffSchedule, enable);
        setViewEnabled(faceManager, enable);
        setViewEnabled(alerts, enable);
        setViewEnabled(videoFormat, enable);
        setViewEnabled(videoQuality, enable);
        setViewEnabled(led, enable);
        setViewEnabled(nightMode, enable);
        setViewEnabled(rotateCanvas, enable);
        setViewEnabled(cameraNameBlock, enable);
        setViewEnabled(timeZoneBlock, enable);
        setViewEnabled(cameraSound, enable);
        setViewEnabled(sensitivity, enable);
        // The rotation switch is resynced from the profile next, since a cancelled or failed
        // toggle can leave it out of step.
        setViewEnabled(cameraSwitch, (isOnline || offlineConfig) && profile != null);

        if (profile != null) {
            if (profile.iCameraImageRotate == 0) {
                rotateCanvas.setChecked(false, false);
            } else if (profile.iCameraImageRotate == 180) {
                rotateCanvas.setChecked(true, false);
            }
        }

        // Wi-Fi is blocked only while online but not ready; checkUpdateState runs last so update
        // locks win over everything set here.
        if (isOnline && !camera.isDeviceReady()) {
            setViewEnabled(wifiNetwork, false);
        } else {
            setViewEnabled(wifiNetwork, true);
        }

        checkUpdateState();
    }

    /**
     * Locks the screen while the camera is busy or updating.
     */
    final void checkUpdateState() {
        Logger.info("CameraSettingActivity", String.format("checkupdate: force=[%s], off=[%s], down=[%s], instal=[%s]",
                camera.isForceUpdate(),
                camera.isDeviceBusy(),
                camera.isDownloadingUpdate(),
                camera.isInstallingUpdate()));

        // During a forced update, busy state, download or install every setting row is disabled
        // and remove-camera follows allowRemoveDuringUpdate. Because setViewEnabled skips the
        // grey-out path while any of these flags is set, these rows are fully disabled, not just
        // greyed.
        if(camera.isForceUpdate()||camera.isDeviceBusy()||camera.isDownloadingUpdate()
                ||camera.isInstallingUpdate()){
            setViewEnabled(cameraNameBlock, false);
            setViewEnabled(timeZoneBlock, false);

            setViewEnabled(cameraSwitch, false);
            setViewEnabled(cameraOffSchedule, false);
            setViewEnabled(cloudRecording, false);
            setViewEnabled(cloudRecordingOffSchedule, false);
            setViewEnabled(faceManager, false);
            setViewEnabled(alerts, false);
            setViewEnabled(sensitivity, false);
            setViewEnabled(videoFormat, false);
            setViewEnabled(videoQuality, false);
            setViewEnabled(cameraSound, false);
            setViewEnabled(led, false);
            setViewEnabled(nightMode, false);
            setViewEnabled(rotateCanvas, false);
            setViewEnabled(privarexFamily, false);

            setViewEnabled(wifiNetwork, false);
            setViewEnabled(removeCameraBlock, AppConfig.allowRemoveDuringUpdate);

            if(PtzUtils.isFisheye(camera.getPtzFeature())) {
                setViewEnabled(installMode,false);
            }

            setViewEnabled(buzzer,false);
            setViewEnabled(sdcardStatus,false);
            setViewEnabled(recordMode,false);
            setViewEnabled(recordPlayMode,false);
            setViewEnabled(monitor,false);
        }

        // Repeats the power, remove and Wi-Fi locks for the busy, download and install cases.
        if(camera.isDeviceBusy()||camera.isDownloadingUpdate()||camera.isInstallingUpdate()){
            setViewEnabled(cameraSwitch, false);
            setViewEnabled(removeCameraBlock, AppConfig.allowRemoveDuringUpdate);
            setViewEnabled(wifiNetwork, false);
        }
    }


    /**
     * Null-safe, so rows that were never bound can be passed. Enabling clears the selected mark.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if(view != null) {
            if(enabled) {
                view.setEnabled(true);
                view.setSelected(false);
            } else {
                // With grey-out on and no update activity, a disabled view stays enabled but
                // selected, so clicks still arrive and handlers such as the name row test
                // isSelected to show the failure dialog. Otherwise it is truly disabled.
                if(AppConfig.greyOutDisabledViews && !camera.isForceUpdate() && !camera.isDeviceBusy() &&
                        !camera.isDownloadingUpdate() && !camera.isInstallingUpdate()) {
                    view.setEnabled(true);
                    view.setSelected(true);
                } else {
                    view.setEnabled(false);
                    view.setSelected(false);
                }
            }
        }
    }

    /**
     * Both delegate to DeviceUtils, which owns the single progress dialog; dismissLoading is
     * called in every callback before its finishing check.
     */
    final void showLoading() {
        DeviceUtils.showProgressDialog(this);
    }

    final void dismissLoading() {
        DeviceUtils.dismissProgressDialog();
    }

    /**
     * OK retries the load and cancel finishes the activity.
     */
    final void showLoadFailedDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            // Any previous shared dialog was dismissed above, so retry and failure dialogs do not
            // stack; exceptions while showing are only printed.
            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(
                            getResources()
                                    .getString(R.string.common_info_title))
                    .setMessage(R.string.setting_loading_profile_failed)
                    .setPositiveButton(
                            getResources()
                                    .getString(R.string.common_btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    loadProfile();
                                }
                            })
                    .setNegativeButton(
                            getString(R.string.common_btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();

            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Cancel dismisses and closes this screen; upgrade opens the plan purchase screen for this
     * camera and keeps this screen open underneath.
     */
    final void showUpgradeDialog() {
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        };

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CameraSettingActivity.this, HemuDVRPlanPurchaseActivity.class);
                intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
                startActivity(intent);
                dialog.dismiss();
            }
        };

        AlertDialog upgradeDialog = CompatUtils
                .createDialogBuilder(CameraSettingActivity.this)
                .setTitle(
                        getString(R.string.common_uh_oh))
                .setMessage(
                        getString(
                                R.string.notification_need_service_ed,
                                DeviceUtils.getAppName(this)))
                .setNegativeButton(
                        getString(R.string.common_btn_cancel),
                        cancelListener)
                .setPositiveButton(
                        getResources().getString(
                                R.string.common_upgrade), okListener)
                .create();

        upgradeDialog.setCancelable(true);
        upgradeDialog.setCanceledOnTouchOutside(true);
        upgradeDialog.show();
    }

    /**
     * Sends command 30 with pendingValue directly in builds that skip the confirmation, otherwise
     * after OK; cancel does nothing.
     */
    final void showRestartDialog() {
        if(AppConfig.skipRestartConfirm){
            sendCommand(30, Integer.valueOf(pendingValue));
        }else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.common_heads_up)
                    .setMessage(R.string.setting_restart_camera_warning)
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendCommand(30, Integer.valueOf(pendingValue));
                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Always asks first; unlike showRestartDialog, cancel reloads the profile so rows revert to
     * what the camera holds.
     */
    final void showRestartConfirmDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils.createDialogBuilder(this)
                .setTitle(R.string.common_heads_up)
                .setMessage(R.string.setting_restart_camera_warning)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCommand(30, Integer.valueOf(pendingValue));
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadProfile();
                    }
                })
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Requires a loaded profile. The current mode is used as the preselected index, and a tap
     * stores the tapped index, so the list order must match values 0 off, 1 on and 2 auto. The
     * confirm listener reads nightModeLevel.
     */
    final void showNightModeDialog() {
        if(profile==null){
            Logger.info("CameraSettingActivity", "profile is null");
        }else{
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            nightModeLevel = profile.iNightVision;

            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.setting_night_mode)
                    .setSingleChoiceItems(new NightModeAdapter(this), profile.iNightVision, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            nightModeLevel = which;
                        }
                    })
                    .setPositiveButton(R.string.common_btn_ok, new NightModeConfirmListener(this))
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * The list runs High, Medium, Low at indexes 0, 1 and 2 while levels run 3, 2 and 1, so level
     * equals 3 minus the index: picking Medium, index 1, gives 2.
     */
    final void showVideoQualityDialog() {
        if (profile == null) {
            Logger.info("CameraSettingActivity","profile is null");
        }else{
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // An unrecognised quality preselects High and leaves videoQualityLevel at its previous
            // value until an item is tapped.
            int temp = 0;
            if (profile.sVideoQuality.equalsIgnoreCase("High")) {
                videoQualityLevel = 3;
            } else if (profile.sVideoQuality.equalsIgnoreCase("Medium")) {
                videoQualityLevel = 2;
                temp = 1;
            } else if (profile.sVideoQuality.equalsIgnoreCase("Low")) {
                videoQualityLevel = 1;
                temp = 2;
            }

            dialog = CompatUtils.createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.setting_video_quality)
                    .setSingleChoiceItems(new VideoQualityAdapter(this), temp,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // OK sends command 61697 with this level.
                                    videoQualityLevel = (3 - which);

                                }
                            })
                    .setPositiveButton(R.string.common_btn_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    sendCommand(61697,
                                            Integer.valueOf(videoQualityLevel));
                                }
                            })
                    .setNegativeButton(R.string.common_btn_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * The switch has already toggled when this runs, so its new state picks the value: checked
     * sends 180, unchecked 0.
     */
    final void showRotateConfirmDialog() {
        if(AppConfig.skipRestartConfirm){
            sendCommand(23,
                    Integer.valueOf(rotateCanvas.isChecked() ? 180 : 0));
        }else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.common_heads_up)
                    .setMessage(
                            getString(R.string.setting_restart_camera_warning))
                    .setPositiveButton(
                            getResources().getString(R.string.common_btn_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    sendCommand(23,
                                            Integer.valueOf(rotateCanvas.isChecked() ? 180 : 0));
                                }

                            })
                    .setNegativeButton(
                            getResources().getString(R.string.common_btn_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The switch goes back without sending anything.
                                    rotateCanvas.setChecked(!rotateCanvas.isChecked(), false);
                                    dialog.dismiss();
                                    CameraSettingActivity.this.dialog = null;
                                }
                            })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Asks before sending command 34 with true. The text names the camera and the first tip line
     * is hidden.
     */
    final void showDeleteRecordedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_camera_dialog, null);
        TextView tipTextView1 = (TextView) view
                .findViewById(R.id.delete_camera_tv_tip1);
        tipTextView1.setVisibility(View.GONE);

        String tip2 = String.format(
                getString(R.string.live_recorded_video_delete_content_ed),
                camera.getName());
        TextView tipTextView2 = (TextView) view
                .findViewById(R.id.delete_camera_tv_tip2);
        tipTextView2.setText(tip2);
        final CheckBox understandCheckBox = (CheckBox) view
                .findViewById(R.id.delete_camera_cb_understand);

        dialog = CompatUtils.createDialogBuilder(CameraSettingActivity.this)
                .setTitle(R.string.common_heads_up)
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                sendCommand(34, Boolean.valueOf(true));
                            }

                        })
                .setNegativeButton(
                        getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create();

        dialog.setCancelable(true);
        dialog.show();

        // The listener is attached after show because getButton returns null before the dialog is
        // shown; OK is then enabled only while the box is ticked.
        understandCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (dialog != null) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                                    isChecked);
                        }
                    }
                });

        understandCheckBox.setChecked(false);

    }

    /**
     * Reboot sends command 30 with true; the dialog cannot be dismissed by back or an outside tap.
     */
    final void showRebootDialog() {
        AlertDialog.Builder builder;
        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            builder=new AlertDialog.Builder(CameraSettingActivity.this);
        } else {
            builder=new AlertDialog.Builder(CameraSettingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setTitle(R.string.setting_reboot_camera_ed);
        builder.setMessage(R.string.setting_reboot_content_ed);
        builder.setPositiveButton(R.string.setting_reboot_title_ed, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendCommand(30, Boolean.valueOf(true));
            }
        });
        builder.setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Built and shown directly rather than through the shared dialog field, so it does not
        // replace another open pop-up.
        builder.setCancelable(false).show();
    }

    /**
     * Uses the same checkbox-gated layout as the clear-video dialog, with the camera's name in the
     * first tip.
     */
    final void showRemoveCameraDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_camera_dialog, null);
        TextView tipTextView1 = (TextView) view
                .findViewById(R.id.delete_camera_tv_tip1);
        tipTextView1
                .setText(String
                        .format(getString(R.string.setting_remove_camera_title_ed),
                                camera.getName()));
        final CheckBox understandCheckBox = (CheckBox) view
                .findViewById(R.id.delete_camera_cb_understand);

        dialog = CompatUtils.createDialogBuilder(CameraSettingActivity.this)
                .setTitle(R.string.common_heads_up)
                .setView(view)
                .setPositiveButton(
                        getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The camera is unregistered from the account first; the pages
                                // that list it drop it on the DeleteCamera broadcast.
                                IPCamApplication.getTracker().trackEvent("1_Settings_DeleteCamera");
                                showLoading();
                                // The unregister task runs with the progress dialog up.
                                new UnregisterTask(CameraSettingActivity.this, false).execute(new Void[0]);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create();

        dialog.setCancelable(true);
        dialog.show();

        understandCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (dialog != null) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
                                    isChecked);
                        }
                    }
                });

        understandCheckBox.setChecked(false);
    }

    /**
     * Replaces whatever shared dialog is open with a single-button failure notice; used for greyed
     * rows and failed commands.
     */
    final void showOperationFailedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = CompatUtils.createDialogBuilder(CameraSettingActivity.this)
                .setTitle(
                        getResources().getString(
                                R.string.common_hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(
                        getResources().getString(
                                R.string.setting_face_got_it),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }

                        }).create();

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Runs a timeline query for this camera; code 0 leads to the update prompt and any other code
     * to the failure dialog. Results after finish are dropped.
     */
    final void checkFirmware() {
        showLoading();
        new TimelineQueryTask(camera.getSrcId(), camera,
                new TimelineQueryListener() {
                    @Override
                    public void onQueryResult(TimelineQueryTask task, boolean success, int code) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (code == 0) {
                            showUpdateDialog();
                        } else {
                            showOperationFailedDialog();
                        }
                    }
                }).execute();
    }

    /**
     * Gateway cameras take the device id from srcId after its first 6 characters, so srcId must be
     * at least that long; others check that the camera is online.
     */
    private void applyRotationAndRefresh(boolean isOpenRotation) {
        showLoading();
        if (isGateway){
            // the device id follows the 6-character source prefix
            applyRotationForProfile(srcId.substring(6), isOpenRotation);
        }else {
            applyRotationLocal(isOpenRotation);
        }
    }

    /**
     * The background step only checks that the id is non-empty; on success the rotation is
     * recorded in the profile as 180 or 0 and the subtitle updated. Nothing is sent to the camera
     * here.
     */
    private void applyRotationForProfile(final String deviceId, final boolean isOpenRotation){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return Boolean.valueOf(!TextUtils.isEmpty(deviceId));
            }

            @Override
            protected void onPostExecute(Boolean result) {
                dismissLoading();

                if (result && profile != null) {
                    profile.iCameraImageRotate = isOpenRotation ? 180 : 0;
                    updateRotateSubtitle(profile);
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * Same as the gateway path but the check is whether the camera is online.
     */
    final void applyRotationLocal(final boolean isOpenRotation) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return Boolean.valueOf(camera.isOnline());
            }

            @Override
            protected void onPostExecute(Boolean result) {
                dismissLoading();

                if (result && profile != null) {
                    profile.iCameraImageRotate = isOpenRotation ? 180 : 0;
                    updateRotateSubtitle(profile);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Publishes the loaded settings on a getprofile broadcast. The extras use the same keys
     * onActivityResult reads back from child screens, so the values round-trip by key. Skipped
     * while finishing or when the build disables it.
     */
    private void broadcastProfile() {
        if (isFinishing() || AppConfig.disableProfileBroadcast) return;

        Intent intent = new Intent("com.loosafe17see.ali.getprofile");

        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());

        // Without a profile the details parcel is null; with one, each support flag counts as true
        // when cSupport or the specific entry is missing.
        CameraSettingDetailsInfo detailsInfo = null;
        if (profile != null) {
            detailsInfo = new CameraSettingDetailsInfo();
            detailsInfo.setTimezone(profile.sTimeZone);
            detailsInfo.setWifiNetwork(profile.sWifiNetWork);
            detailsInfo.setDeviceId(profile.sDeviceId);
            detailsInfo.setMacAddress(profile.sMacAddress);
            detailsInfo.setAntiFlicker(profile.iAntiFlicker);
            // Anti-flicker support is true when either cSupport or its antiFlicker entry is null.
            detailsInfo.setSupportAntiFlicker(profile.cSupport == null
                    || profile.cSupport.antiFlicker == null
                    || profile.cSupport.antiFlicker.support);
            detailsInfo.setSupportWifiNetwork(profile.cSupport == null
                    || profile.cSupport.wifiNetWork);
            detailsInfo.setSupportDeviceId(profile.cSupport == null
                    || profile.cSupport.deviceId);
            detailsInfo.setSupportTimeZone(profile.cSupport == null
                    || profile.cSupport.timeZone);
            detailsInfo.setSupportMacAddress(profile.cSupport == null
                    || profile.cSupport.macAddress);
            detailsInfo.setSupportTitle(profile.cSupport == null
                    || profile.cSupport.title);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.loosafe17see.ali.ResultActionCameraDetals", detailsInfo);
        intent.putExtra("com.loosafe17see.ali.paramprofile", bundle);

        // Alert flags default to false without a profile.
        boolean bMotionStatus = false;
        boolean bFaceStatus = false;
        boolean bEmailStatus = false;
        boolean bSoundStatus = false;
        boolean bPhoneNotification = false;

        if (profile != null) {
            bMotionStatus = profile.bMotionDetection;
            bSoundStatus = profile.bSoundDetection;
            bFaceStatus = profile.bFaceDetection;
            bPhoneNotification = profile.bPhoneNotification;
            bEmailStatus = profile.bEmailNotification;
        }
        int notificationInterval = 0;
        if(profile != null) {
            notificationInterval = profile.iNotificationInterval;
        }
        // Interval support is true whenever the profile carries cSupport, whatever its contents.
        boolean supportNotificationInterval = false;
        if(profile != null && profile.cSupport!=null) {
            supportNotificationInterval = true;
        }

        boolean bSupportFace = false;
        if (profile != null && profile.cSupport != null) {
            bSupportFace = profile.cSupport.faceDetection;
        }
        boolean bSupportMotionRegion = false;
        if (profile != null && profile.cSupport != null) {
            bSupportMotionRegion = profile.cSupport.m_motionRegions.support;
        }
        boolean bSupportMotion = false;
        if (profile != null && profile.cSupport != null){
            bSupportMotion = profile.cSupport.motionDetection;
        }
        boolean bSupportSound = false;
        if (profile != null && profile.cSupport != null){
            bSupportSound = profile.cSupport.soundDetection;
        }

        // Both schedule lists are converted entry by entry; a missing list gives an empty
        // ArrayList rather than null.
        ArrayList<ScheduleInfo> infos = new ArrayList<ScheduleInfo>();
        if (profile != null && profile.cScheduleNotSendAlerts != null) {
            ValueInfo[] valueInfos = profile.cScheduleNotSendAlerts.valueList;
            if (valueInfos != null) {
                for (ValueInfo info : valueInfos) {
                    infos.add(ScheduleInfo.fromValueInfo(info, camera));
                }
            }
        }
        ArrayList<ScheduleInfo> muteInfos = new ArrayList<ScheduleInfo>();
        if (profile != null && profile.cScheduleMute != null) {
            ValueInfo[] valueInfos2 = profile.cScheduleMute.valueList;
            if (valueInfos2 != null) {
                for (ValueInfo info : valueInfos2) {
                    muteInfos.add(ScheduleInfo.fromValueInfo(info, camera));
                }
            }
        }
        // The sound info carries 1 for a muted volume and 0 otherwise; background audio support
        // needs both profile and cSupport.
        CameraSettingSoundActivity.CameraSoundInfo cameraSoundInfo = new CameraSettingSoundActivity.CameraSoundInfo();
        if (profile != null) {
            cameraSoundInfo.setVolumeMute(profile.iVolumeMute == 1 ? 1 : 0);
        }
        cameraSoundInfo.setSupportBackgroundAudio(profile != null && profile.cSupport != null
                && profile.cSupport.backgroundAudioStreaming);

        // The src id is put again, overwriting the same value set above.
        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.AlertsMotionStatus", bMotionStatus);
        intent.putExtra("com.loosafe17see.ali.AlertsFaceStatus", bFaceStatus);
        intent.putExtra("com.loosafe17see.ali.AlertsEmailStatus", bEmailStatus);
        intent.putExtra("com.loosafe17see.ali.AlertsSoundStatus", bSoundStatus);
        intent.putExtra("com.loosafe17see.ali.AlertsPhoneNotification", bPhoneNotification);
        intent.putExtra("com.loosafe17see.ali.CameraSoundInfo", cameraSoundInfo);
        intent.putExtra("com.loosafe17see.ali.ScheduleList", infos);
        intent.putExtra("com.loosafe17see.ali.muteScheduleList", muteInfos);
        intent.putExtra("com.loosafe17see.ali.MotionRegionList", motionRegions);
        intent.putExtra("com.loosafe17see.ali.NotificationInterval", notificationInterval);
        intent.putExtra("com.loosafe17see.ali.SupportNotificationInterval", supportNotificationInterval);
        intent.putExtra("com.loosafe17see.ali.SupportFacedetection",bSupportFace);
        intent.putExtra("com.loosafe17see.ali.SupportMotionRegions", bSupportMotionRegion);
        intent.putExtra("com.loosafe17see.ali.SupportMotionDetection", bSupportMotion);
        intent.putExtra("com.loosafe17see.ali.SupportSoundDetection", bSupportSound);

        // Broadcast to any registered receiver for this action.
        sendBroadcast(intent);
    }

    /**
     * Always goes through PurchaseManager with command 1829, op -1 and no value, whatever the
     * routing flag; purchaseCallback reloads the profile on success.
     */
    final void purchaseService() {
        showLoading();
        PurchaseManager.sendRequest(camera.getSrcId(),
                1829, -1, null,
                purchaseCallback);
    }

    /**
     * Announces the removal with the src id and name, then closes this screen; does nothing when
     * already finishing.
     */
    final void deleteCamera() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent("com.loosafe17see.ali.DeleteCamera");
        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.devicename", camera.getName());
        sendBroadcast(intent);
        finish();
    }

    final void checkDetached() {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * Created on the main thread at field initialisation, so messages run on the UI thread.
     * Message 6 sets install mode text, 7 record mode, 8 SD status and 9 play source; 6 to 8 are
     * ignored without the profile data they need.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    if (profile == null || installModeText == null) {
                        return;
                    }
                    installModeText.setText(profile.iFisheyeInstallPos==1 ?
                            R.string.setting_install_mode_top : R.string.setting_install_mode_wall);
                    break;
                case 7:
                    if (profile == null || profile.cSDCard == null) {
                        return;
                    }
                    // Record model 1 reads none, 3 continuous, any other value event.
                    recordModeText.setText(profile.cSDCard.recordModel == 1 ? R.string.setting_record_mode_none
                            : profile.cSDCard.recordModel == 3 ? R.string.setting_record_mode_continuous
                            : R.string.setting_record_mode_event);
                    break;
                case 9:
                    // After a record play mode save: the row shows where the timeline plays from.
                    recordPlayModeText.setText(
                            camera.getPlayRecordMode() == 0 ? R.string.common_empty_string
                                    : camera.getPlayRecordMode() == 2 ?
                                    R.string.setting_timeline_data_from_sd_card
                                    :R.string.setting_timeline_data_from_cloud);
                    break;
                case 8:
                    if (profile == null || profile.cSDCard == null) {
                        return;
                    }
                    // Status 2 reads abnormal, 3 normal, any other value no card.
                    sdcardStatusText.setText(profile.cSDCard.status == 2 ? R.string.setting_sdcard_status_unnormal
                            : profile.cSDCard.status == 3 ? R.string.setting_sdcard_status_normal
                            : R.string.setting_sdcard_status_none);
                    break;
            }
        }
    };

    /**
     * Toasts go through DeviceUtils with the text resolved from resources first.
     */
    void showToastResource(int resourceId) {
        showToast(getString(resourceId));
    }

    private void showToast(String text) {
        DeviceUtils.showToast(this, text);
    }

    /**
     * Prompts only when the camera has an update, is busy or ready, and prompts are not
     * suppressed. The dialog is built once and reused, so its message stays as first loaded.
     */
    final void showUpdateDialog() {
        if (camera.isHaveUpdate() && camera.isDeviceBusyOrReady() && !UpdateManager.isSuppressed()) {
            if (updateDialog == null) {
                String message = UpdateManager.getUpdateMessage(getApplicationContext());

                updateDialog = CompatUtils.createDialogBuilder(CameraSettingActivity.this)
                        .setTitle(getResources().getString(R.string.homepage_update_dialog_title))
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(
                                getString(R.string.homepage_dialog_update_my_devices),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (camera.isDeviceBusyOrReady()) {
                                            // pendingValue becomes 24 | 0xF000, i.e. 0xF018 or
                                            // 61464, and command 24 is sent with 0; a camera no
                                            // longer busy or ready gets a toast instead.
                                            pendingValue = 24 | 0xF000;
                                            sendCommand(24, Integer.valueOf(0));
                                        } else {
                                            showToastResource(R.string.setting_not_support_freature);
                                        }
                                    }
                                })
                        .create();

                // Later is offered when there are other cameras or the update is not forced, and
                // it suppresses further prompts.
                if (CameraManager.getInstance().getCameraCount() > 1
                        || !camera.isForceUpdate()) {
                    updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.homepage_update_dialog_later),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UpdateManager.setSuppressed(true);
                                }

                            });
                }
            }

            // Showing also suppresses, so the prompt appears at most once until UpdateManager
            // clears the flag; it waits while a settings fragment is open or the camera is
            // offline.
            if (currentDialogFragment == null && camera.isOnline()) {
                UpdateManager.setSuppressed(true);
                updateDialog.show();
            }
        }
    }

    /**
     * Informational tip with a single OK that only dismisses; any previous tip is dismissed first.
     */
    final void showChangeWifiNetworkDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }

        locationDialog = CompatUtils.createDialogBuilder(CameraSettingActivity.this)
                .setTitle(getResources().getString(R.string.add_camera_change_wifi_network))
                .setMessage(getString(R.string.change_wifi_network_tip))
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        if (locationDialog != null) {
            locationDialog.setCancelable(true);
            locationDialog.show();
        }
    }

    /**
     * Firmware broadcasts rerun the update locks and face broadcasts refresh the face subtitle.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.loosafe17see.ali.UpdateCameraFirmware".equals(action)) {
                checkUpdateState();
            } else if ("com.loosafe17see.ali.updatefaceimprove".equals(action)) {
                updateFaceSubtitle();
            }
        }
    };

    /**
     * Dismisses the progress dialog before the finishing check so it never lingers; success toasts
     * and reloads the profile, failure shows the failure dialog.
     */
    final XmppCallback xmppCallback = new XmppCallback() {
        @Override
        public void onCompleted(boolean succeeded) {
            dismissLoading();
            if (isFinishing()) {
                return;
            }
            if (succeeded) {
                showToastResource(R.string.toast_msg_command_sent);
                loadProfile();
            } else {
                showOperationFailedDialog();
            }
        }
    };

    /**
     * Same handling as the XMPP callback for requests routed through PurchaseManager.
     */
    final PurchaseCallback purchaseCallback = new PurchaseCallback() {
        @Override
        public void onCompleted(boolean succeeded) {
            dismissLoading();
            if (isFinishing()) {
                return;
            }
            if (succeeded) {
                showToastResource(R.string.toast_msg_command_sent);
                loadProfile();
            } else {
                showOperationFailedDialog();
            }
        }
    };

    /**
     * True only for a fisheye camera whose image type is 1.
     */
    boolean isRotatedPtzCamera() {
        return (1==camera.getImageType()&&PtzUtils.isFisheye(camera.getPtzFeature()));
    }

    /**
     * Requires a loaded profile. Positions 1 and 2 map to list indexes 0 and 1 and back as index +
     * 1; OK sends command 40 with the position.
     */
    final void showInstallModeDialog(){
        if(profile==null){
            Logger.info("CameraSettingActivity", "profile is null");
        }else{
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            installModeLevel = profile.iFisheyeInstallPos;
            Logger.info("CameraSettingActivity", "the iFisheyeInstallPos = "+profile.iFisheyeInstallPos);
            // Any position outside 1 to 2 falls back to 1, preselecting the first item.
            if(installModeLevel<=0||installModeLevel>2) installModeLevel = 1;

            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.setting_install_mode)
                    .setSingleChoiceItems(new SingleChoiceAdapter(this),
                            installModeLevel - 1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    installModeLevel=which+1;
                                }
                            })
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendCommand(40, Integer.valueOf(installModeLevel));
                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Requires a loaded profile with SD card data. Models 1 to 3 map to indexes 0 to 2 and back as
     * index + 1; OK sends command 41 with the model.
     */
    final void showRecordModeDialog(){
        if(profile==null||profile.cSDCard==null){
            Logger.info("CameraSettingActivity", "cSDCard is null");
        }else{
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            recordModeLevel = profile.cSDCard.recordModel;
            // Out-of-range models fall back to 2, preselecting the second item.
            if(recordModeLevel <=0||recordModeLevel>3) {
                recordModeLevel = 2;
            }

            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.setting_record_mode)
                    .setSingleChoiceItems(new RecordModeAdapter(this),
                            recordModeLevel - 1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    recordModeLevel=which+1;
                                }
                            })
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendCommand(41, Integer.valueOf(recordModeLevel));
                        }
                    })
                    .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Two choices: index 0 cloud and index 1 SD card, with playMode equal to index + 1. A stored
     * mode of 1 or 2 preselects itself; mode 0 preselects cloud, or SD card when the plan is
     * expired.
     */
    final void showPlayModeDialog(){
        if(profile==null){
            Logger.info("CameraSettingActivity", "profile is null");
        }else{
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            playMode = camera.getPlayRecordMode();
            Logger.info("CameraSettingActivity", "the playMode = " + playMode);
            // Any stored mode other than 1 or 2 becomes 1 here, e.g. 3 preselects cloud.
            if(playMode <=0||playMode>2)
              playMode = 1;

            SingleChoiceAdapter adapter = new SingleChoiceAdapter(this);
            adapter.setItems(new String[] {
                    getResources().getString(R.string.setting_timeline_data_from_cloud),
                    getResources().getString(R.string.setting_timeline_data_from_sd_card)
            });

            int checkedItem = 0;

            // For mode 0 playMode follows the preselection: expired gives item 1 and playMode 2.
            if(camera.getPlayRecordMode() == 0) {
                if (camera.isExpired()) {
                    checkedItem = 1;
                }
            } else {
                checkedItem = playMode - 1;
            }
            playMode = camera.getPlayRecordMode() == 0 ? checkedItem+1 : playMode;

            final int initialChoice = checkedItem;
            dialog = CompatUtils
                    .createDialogBuilder(CameraSettingActivity.this)
                    .setTitle(R.string.setting_timeline_data_from)
                    .setSingleChoiceItems(adapter, checkedItem,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // Either branch leaves playMode at the tapped index + 1 for
                                    // the confirm listener.
                                    if (which != initialChoice) {
                                        playMode = (1 + which);
                                    } else {
                                        playMode = initialChoice + 1;
                                    }
                                }
                            })
                    .setPositiveButton(R.string.common_btn_ok, new PlayRecordModeConfirmListener(this))
                    .setNegativeButton(R.string.common_btn_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            })
                    .create();

            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * The open settings fragment gets the first chance to consume a key release; otherwise default
     * handling applies.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (currentDialogFragment != null && currentDialogFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Update-state changes for this camera instance, compared by identity, rerun the update locks;
     * events for other cameras are ignored.
     */
    private UpdateStateListener updateStateListener = new UpdateStateListener() {
        @Override
        public void onUpdateChanged(CameraDevice device, int msg, Object param) {
            if (device == camera) {
                checkUpdateState();
            }
        }
    };
}
