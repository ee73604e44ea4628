/*
 * Shows and edits one camera's alert settings: motion, sound and face alerts, phone and email
 * notifications, how often alerts are summarised, and the schedule that pauses alerts. Initial
 * state comes from the launching intent. Each switch or choice goes through sendSetting, which
 * sends the command either through the server request API or as an XMPP settings request, then
 * applies or reverts the local fields when the matching response arrives. P2P device events, a
 * profile broadcast and, when launched from the player, a background profile load keep the
 * controls in step with the camera. On leaving, setResultIntent hands the collected state back to
 * the caller under the same extra keys that onCreate reads.
 */
package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.upns.ResultCallback;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSupportActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.SettingItemView;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.v2.clsdk.model.MotionRegionInfo;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Support;
import com.arcsoft.esd.ValueInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class CameraSettingNotificationActivity extends BaseSupportActivity {
    /**
     * Looked up in onCreate from the source-id extra; nearly every method dereferences it without
     * a null check, so the lookup has to succeed.
     */
    CameraDevice device;
    SettingsSwitch motionSwitch;
	SettingsSwitch soundSwitch;
	SettingsSwitch faceSwitch;
	SettingsSwitch emailSwitch;
	SettingsSwitch phoneNotificationSwitch;
	/**
	 * Local copies of each alert setting. The switch handlers change them only through
	 * sendSetting, either optimistically or once the camera confirms, and setResultIntent returns
	 * them to the caller.
	 */
	boolean motionStatus;
	boolean soundStatus;
	boolean faceStatus;
	boolean emailStatus;
	boolean phoneNotificationStatus;
    /**
     * The interval labels treat this as minutes: 0 selects "know all", while 1, 5, 10, 30 and 60
     * select a summary period. A value of 65535, or supportNotificationInterval being false, hides
     * the whole preference block.
     */
    int notificationInterval = 0;
	ArrayList<ScheduleInfo> scheduleList;
	ArrayList<ScheduleInfo> muteScheduleList;
	ArrayList<MotionRegionInfo> motionRegions;
	CameraSettingSoundActivity.CameraSoundInfo cameraSoundInfo;
	ArrayList<String> notificationEmails;
	DateFormat dateFormat;
    private String dvrServiceName;
	/**
	 * When true, the profile is fetched from the server here, and updateControlsEnabled also
	 * requires profile to be non-null before it enables anything.
	 */
	private boolean startFromPlayer = false;
	/**
	 * Set by setEmailEnabled once the user toggles email, so a late answer from loadEmailState
	 * cannot overwrite the user's choice.
	 */
	boolean emailUpdated = false;
	boolean supportMotionRegions;
    boolean supportNotificationInterval;
    boolean supportFaceDetection;
    boolean supportMotionDetection;
    boolean supportMotionSensitivity;
    boolean supportSoundDetection;
    /**
     * Stays null until loadCameraInfo succeeds. In player mode the controls stay disabled while it
     * is null, and the P2P status handler reapplies it when it is present.
     */
    Profile profile = null;
    
    SettingItemView sendToItem;
	SettingItemView recognizedPeopleItem;
	View motionDetectionLayout;
	View faceDetectionLayout;
	private View soundDetectionLayout;
    View motionRegionLayout;
    View offAtLayout;
    View emailLayout;
    
    TextView summaryTimeText;
	private TextView offAtText;
	private TextView deliveryPreferenceText;
    /**
     * A single shared slot for the failure, interval, upgrade and profile dialogs. Each show
     * method dismisses the previous one first, so at most one of them is open at a time.
     */
    AlertDialog dialog;
    /**
     * Non-null while the face manager fragment is open. onKeyUp offers key events to it first, and
     * its onFinished callback closes it and clears this field.
     */
    CameraFaceManagerFragment faceDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is fixed before the layout is inflated: landscape on devices that are not
		// portrait devices, portrait otherwise.
		if(!DeviceUtils.isPortraitDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.camera_setting_notification);

        // All extras are read before initViews runs, because initViews seeds the switches from
        // these fields and dereferences device.
        device = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.loosafe17see.ali.src"));
        motionStatus = getIntent().getBooleanExtra("com.loosafe17see.ali.AlertsMotionStatus", false);
        soundStatus = getIntent().getBooleanExtra("com.loosafe17see.ali.AlertsSoundStatus", false);
        faceStatus = getIntent().getBooleanExtra("com.loosafe17see.ali.AlertsFaceStatus", false);
        emailStatus = getIntent().getBooleanExtra("com.loosafe17see.ali.AlertsEmailStatus", false);
		notificationInterval = getIntent().getIntExtra("com.loosafe17see.ali.NotificationInterval", 0);
        phoneNotificationStatus = getIntent().getBooleanExtra("com.loosafe17see.ali.AlertsPhoneNotification", false);
        scheduleList = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
        motionRegions = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.MotionRegionList");
        muteScheduleList = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.muteScheduleList");
        dateFormat = DeviceUtils.getDateFormat(this);
        cameraSoundInfo = getIntent().getParcelableExtra("com.loosafe17see.ali.CameraSoundInfo");
		supportMotionRegions = getIntent().getBooleanExtra("com.loosafe17see.ali.SupportMotionRegions", false);
        // The support flags default to true, so a caller that omits them gets those sections
        // shown. Only the motion-region flag defaults to false.
        supportNotificationInterval = getIntent().getBooleanExtra("com.loosafe17see.ali.SupportNotificationInterval", true);
        supportFaceDetection = getIntent().getBooleanExtra("com.loosafe17see.ali.SupportFacedetection", true);
        supportMotionDetection = getIntent().getBooleanExtra("com.loosafe17see.ali.SupportMotionDetection", true);
        supportMotionSensitivity = getIntent().getBooleanExtra("com.loosafe17see.ali.SupportMotionSensitivity", true);
        supportSoundDetection = getIntent().getBooleanExtra("com.loosafe17see.ali.SupportSoundDetection", true);

        startFromPlayer = getIntent().getBooleanExtra("Start_from_player", false);
		initViews();
		// From the player, the preference block is forced visible even if initViews hid it.
		// loadCameraInfo then fetches the profile, and applyProfile overwrites the switches and
		// interval.
		if (startFromPlayer) {
			findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
            loadCameraInfo();
        }

        // register profile receiver
        IntentFilter filter = new IntentFilter();
    	filter.addAction("com.loosafe17see.ali.getprofile");
    	// From Android 13, runtime receivers must declare an export flag. NOT_EXPORTED limits this
    	// one to the app's own broadcasts. It is unregistered in onDestroy.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(profileReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(profileReceiver, filter);
    	}
	}
	
	private void initViews() {
		// initialize controls
		findViewById(R.id.alerts_tv_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultIntent();
				finish();
			}
		});

		// alerts
		motionSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_motion_switcher);
        // The checked state is set before the listener is attached, so seeding the switch does not
        // fire checkedChangeListener or send a command.
        motionSwitch.setChecked(motionStatus);
        motionSwitch.setOnCheckedChangeListener(checkedChangeListener);
        
        soundSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_sound_switcher);
        soundSwitch.setChecked(soundStatus);
        soundSwitch.setOnCheckedChangeListener(checkedChangeListener);
        
        faceSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_face_switcher);
		// An expired device never shows face alerts as on, whatever the caller passed.
		faceSwitch.setChecked(faceStatus && !device.isExpired());
        faceSwitch.setOnCheckedChangeListener(checkedChangeListener);

		deliveryPreferenceText = (TextView) findViewById(R.id.tv_delivery_preference);
		if (AppConfig.deviceType == DeviceType.IPC){
			deliveryPreferenceText.setVisibility(View.GONE);
		}

		phoneNotificationSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_phone_notification);
		phoneNotificationSwitch.setChecked(phoneNotificationStatus, false);
		phoneNotificationSwitch.setOnCheckedChangeListener(checkedChangeListener);
		if (AppConfig.SUPPORT_PHONE_NOTIFICATION) {
			findViewById(R.id.alerts_ll_phone_notification).setVisibility(View.VISIBLE);
		}

        emailSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_email_switcher);
        emailSwitch.setChecked(emailStatus);
        emailSwitch.setOnCheckedChangeListener(checkedChangeListener);
        sendToItem = (SettingItemView) findViewById(R.id.camera_setting_siv_send_to);
		emailLayout = findViewById(R.id.alerts_ll_email);
		// updateEmailItemClick first wires the row from the layout's default visibility. The two
		// loads then fetch the address list and the enabled flag asynchronously. loadEmailState
		// keeps the email switch disabled until its answer arrives.
		updateEmailItemClick();
        loadNotificationEmails();
        loadEmailState();
        
        faceDetectionLayout = findViewById(R.id.alerts_ll_face_detection);
        if (!AppConfig.SUPPORT_FACE_DETECTION || !supportFaceDetection) faceDetectionLayout.setVisibility(View.GONE);
        
        motionDetectionLayout = findViewById(R.id.alerts_ll_motion_detection);
        if (AppConfig.SUPPORT_MOTION_DETECTION && supportMotionDetection) {
        	motionDetectionLayout.setVisibility(View.VISIBLE);
        } else {
        	motionDetectionLayout.setVisibility(View.GONE);
        }
        
        soundDetectionLayout = findViewById(R.id.alerts_ll_sound_detection);
        // Sound alerts also need the device to report a microphone, on top of the app and camera
        // support flags.
        if (AppConfig.SUPPORT_SOUND_DETECTION && device.hasMicrophone() && supportSoundDetection) {
			soundDetectionLayout.setVisibility(View.VISIBLE);
        } else {
			soundDetectionLayout.setVisibility(View.GONE);
        }		
		
        motionRegionLayout = findViewById(R.id.alerts_ll_motion_region_block);
        motionRegionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSelected marks a control that setViewEnabled flagged as unavailable. Tapping
				// it shows the failure dialog instead of opening the editor, and the other rows
				// repeat this check.
				if (motionRegionLayout.isSelected()) {
					showSettingFailedDialog();
				} else {
					Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingMotionRegionActivity.class);
					intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
					intent.putExtra("com.loosafe17see.ali.MotionRegionList", motionRegions);
					// Every child screen is started with request code 0; onActivityResult tells
					// the results apart by the action string on the returned intent.
					startActivityForResult(intent, 0);
				}
			}
		});
        // The region row starts hidden. Of the code here, only the failure branches of a motion
        // command can make it visible again.
        motionRegionLayout.setVisibility(View.GONE);
        
        offAtText = (TextView) findViewById(R.id.alerts_tv_off_at);
        offAtLayout = findViewById(R.id.alerts_ll_alerts_off_at);
        offAtLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (offAtLayout.isSelected()) {
					showSettingFailedDialog();
				} else {
                    // Both schedule editors receive the same source id, schedule type and current
                    // list; the flag only selects which screen opens.
                    if (AppConfig.SUPPORT_AUTO_TURN_SCHEDULE) {
                        Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingAutoTurnScheduleActivity.class);
						intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
						intent.putExtra("com.loosafe17see.ali.ScheduleType", "com.loosafe17see.ali.ScheduleAlerts");
						intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
						startActivityForResult(intent, 0);
                    } else {
						Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingScheduleActivity.class);
						intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
						intent.putExtra("com.loosafe17see.ali.ScheduleType", "com.loosafe17see.ali.ScheduleAlerts");
						intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
						startActivityForResult(intent, 0);
                    }
				}
			}
		});

		// The email block is hidden here regardless of the wiring above, and nothing later in this
		// class sets it visible again.
		findViewById(R.id.alerts_ll_email).setVisibility(View.GONE);

		// notification time
        summaryTimeText = (TextView) findViewById(R.id.notify_time_txt);        
        findViewById(R.id.notify_knowall).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.notify_knowall).isSelected()) {
					showSettingFailedDialog();
				} else {
					// "Know all" corresponds to interval 0. Nothing is sent when 0 is already
					// selected, and the tick moves only after sendSetting's response succeeds.
					if(notificationInterval != 0){
						sendSetting(67, 0);
					}
				}
			}
		});
        
        findViewById(R.id.notify_summarize).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.notify_summarize).isSelected()) {
					showSettingFailedDialog();
				} else {
					showIntervalDialog();
				}
			}
		});

		// Any value without a label, including 0 and 65535, leaves the summary text empty.
		if (notificationInterval == 1) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_one_minutes));
		} else if (notificationInterval == 5) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_five_minutes));
		} else if (notificationInterval == 10) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_ten_minutes));
        } else if (notificationInterval == 30) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_thirty_minutes));
        } else if (notificationInterval == 60) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_one_hour));
		} else {
			summaryTimeText.setText("");
		}

        // Exactly one of the two ticks is visible: the know-all tick for 0, the summary tick for
        // any other value.
        if (notificationInterval != 65535 && supportNotificationInterval) {
        	if (notificationInterval == 0) {
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}
        } else {
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
        }
        
		recognizedPeopleItem  = (SettingItemView) findViewById(R.id.camera_setting_siv_recognized_people);
		
		// The recognized-people row follows the face switch. Its subtitle is first drawn from
		// cached records, with no text if there are none, then redrawn with the all-faces default
		// once the background reload reports success.
		if (AppConfig.SUPPORT_FACE_RECOGNITION) {
			recognizedPeopleItem .setVisibility(faceSwitch.isChecked() ? View.VISIBLE : View.GONE);
			updateFaceItemClick();
			updateFaceSubtitle(false);

			new BaseAsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return FaceManager.getInstance().loadFaceRecords(getApplicationContext(), device.getSrcId());
				}
				@Override
				protected void onPostExecute(Boolean result) {
					if (result) updateFaceSubtitle(true);
				}
			}.execute();
		}

		// Sets the initial enabled or unavailable state from the device's online flag; see
		// updateControlsEnabled.
		updateControlsEnabled(device.isOnline());
	}

	/**
	 * Reapplies the status fields to the controls after a profile broadcast. setSwitchChecked
	 * without animation detaches the listener, so this redraw sends no commands. The sound switch
	 * also requires cameraSoundInfo.isSoundEnabled(), so cameraSoundInfo must be non-null here.
	 */
	final void refreshSettings() {
		// alerts
        setSwitchChecked(motionSwitch, motionStatus, false);
        setSwitchChecked(soundSwitch, soundStatus && cameraSoundInfo.isSoundEnabled(), false);
        setSwitchChecked(faceSwitch, faceStatus && !device.isExpired(), false);
        setSwitchChecked(phoneNotificationSwitch, phoneNotificationStatus, false);
        setSwitchChecked(emailSwitch, emailStatus, false);
		updateEmailItemClick();
        loadNotificationEmails();
        loadEmailState();
        
        // face alerts
        if (AppConfig.SUPPORT_FACE_DETECTION && supportFaceDetection) {
			faceDetectionLayout.setVisibility(View.VISIBLE);
        } else {
			faceDetectionLayout.setVisibility(View.GONE);
        }
        
        // motion alerts
        if (AppConfig.SUPPORT_MOTION_DETECTION && supportMotionDetection) {
        	motionDetectionLayout.setVisibility(View.VISIBLE);
        } else {
        	motionDetectionLayout.setVisibility(View.GONE);
        }
        
        // sound detection
        if (AppConfig.SUPPORT_SOUND_DETECTION && device.hasMicrophone() && supportSoundDetection) {
			soundDetectionLayout.setVisibility(View.VISIBLE);
        } else {
			soundDetectionLayout.setVisibility(View.GONE);
        }
        
        // notification time
		if (notificationInterval == 1) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_one_minutes));
		} else if (notificationInterval == 5) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_five_minutes));
		} else if (notificationInterval == 10) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_ten_minutes));
        } else if (notificationInterval == 30) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_thirty_minutes));
        } else if (notificationInterval == 60) {
			summaryTimeText.setText(getString(R.string.notification_summary_time_one_hour));
		} else {
			summaryTimeText.setText("");
		}
		
        if (notificationInterval != 65535 && supportNotificationInterval) {
        	if (notificationInterval == 0) {
        		// Unlike initViews, this branch makes the preference block visible again, because
        		// an earlier pass may have hidden it.
        		findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}
        } else {
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
        }
		
        // recognized people
		if (AppConfig.SUPPORT_FACE_RECOGNITION) {
			// Same face-row refresh as in initViews: a cached subtitle first, then a background
			// reload that redraws on success.
			recognizedPeopleItem .setVisibility(faceSwitch.isChecked() ? View.VISIBLE : View.GONE);
			updateFaceItemClick();
			updateFaceSubtitle(false);

			new BaseAsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return FaceManager.getInstance().loadFaceRecords(getApplicationContext(), device.getSrcId());
				}
				@Override
				protected void onPostExecute(Boolean result) {
					if (result) updateFaceSubtitle(true);
				}
			}.execute();
			
		}

		updateControlsEnabled(device.isOnline());
	}
	
	@Override
	public void onResume() {
        // Adding the listener routes device status and camera messages to cameraEventListener,
        // which updates the controls through handler.
        P2pManager.getInstance().addListener(cameraEventListener);
        dateFormat = DeviceUtils.getDateFormat(this);
        // The format is rebuilt and set to the camera's time zone rather than the phone's.
        dateFormat.setTimeZone(device.getTimeZone(getApplicationContext()));
        if (AppConfig.SUPPORT_AUTO_TURN_SCHEDULE) {
            updateScheduleTextView(offAtText, scheduleList);
        } else {
            updateScheduleText(scheduleList);
        }
        // Passing true means that, with no face records loaded, the subtitle falls back to the
        // all-faces text instead of being cleared.
        updateFaceSubtitle(true);
        super.onResume();
    }
	
	@Override
	public void onDestroy() {
        P2pManager.getInstance().removeListener(cameraEventListener);
        unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results with data are used. The action comparison ignores case.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String action = data.getAction();
			if ("com.loosafe17see.ali.ResultActionAlertsSchedule".equalsIgnoreCase(action)) {
				scheduleList = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
                if (AppConfig.SUPPORT_AUTO_TURN_SCHEDULE) {
                    updateScheduleTextView(offAtText, scheduleList);
                } else {
                    updateScheduleText(scheduleList);
                }
			} else if ("com.loosafe17see.ali.ResultActionPrivarexService".equalsIgnoreCase(action)) {
                dvrServiceName = data.getStringExtra("com.loosafe17see.ali.DvrServiceName");
                // A blank or single-space name is not applied to the device, but dvrServiceName
                // still holds it and setResultIntent returns it.
                if (!TextUtils.isEmpty(dvrServiceName) && !" ".equals(dvrServiceName))
					device.setServiceName(dvrServiceName);
            } else if ("com.loosafe17see.ali.ResultActionCameraSound".equalsIgnoreCase(action)) {
				cameraSoundInfo = data.getParcelableExtra("com.loosafe17see.ali.CameraSoundInfo");
				muteScheduleList = data.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
            } else if ("com.loosafe17see.ali.ResultActionNotificationEmail".equalsIgnoreCase(action)) {
				// A null list leaves the current addresses. Otherwise the contents are replaced in
				// place, so the same list object keeps being handed to the email editor.
				ArrayList<String> list =  data.getStringArrayListExtra("com.loosafe17see.ali.AlertsNotificationEmail");
				if (list != null) {
					if (notificationEmails == null) {
						notificationEmails = new ArrayList<String>();
					}
					notificationEmails.clear();
					notificationEmails.addAll(list);
					updateEmailSubtitle();
				}
            } else if ("com.loosafe17see.ali.ResultActionMotionRegion".equalsIgnoreCase(action)) {
				motionRegions = data.getParcelableArrayListExtra("com.loosafe17see.ali.MotionRegionList");
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The face dialog gets the key first; if it consumes the key, nothing else happens and
		// true is returned.
		if (faceDialog != null && faceDialog.onKeyDown(keyCode, event)) {
			// consumed by the face dialog
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultIntent();
			finish();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		
		return true;
	}
	
	/**
	 * Packs every piece of state under the keys onCreate reads, so the caller can pass them
	 * straight back when reopening this screen. dvrServiceName stays null unless a service result
	 * arrived.
	 */
	final void setResultIntent() {
		Intent intent = new Intent();
		intent.setAction("com.loosafe17see.ali.ResultActionAlerts");
		intent.putExtra("com.loosafe17see.ali.AlertsMotionStatus", motionStatus);
		intent.putExtra("com.loosafe17see.ali.AlertsSoundStatus", soundStatus);
		intent.putExtra("com.loosafe17see.ali.AlertsFaceStatus", faceStatus);
		intent.putExtra("com.loosafe17see.ali.AlertsEmailStatus", emailStatus);
		intent.putExtra("com.loosafe17see.ali.AlertsPhoneNotification", phoneNotificationStatus);
		intent.putExtra("com.loosafe17see.ali.ScheduleList", scheduleList);
		intent.putExtra("com.loosafe17see.ali.MotionRegionList", motionRegions);
		intent.putExtra("com.loosafe17see.ali.muteScheduleList", muteScheduleList);
		intent.putExtra("com.loosafe17see.ali.CameraSoundInfo", cameraSoundInfo);
		intent.putExtra("com.loosafe17see.ali.NotificationInterval", notificationInterval);
        intent.putExtra("com.loosafe17see.ali.DvrServiceName", dvrServiceName);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Uses the summary of the first non-null entry, but the count includes null entries. Example:
	 * [null, A, B] shows A's summary with "2" (size 3 minus 1). A null list, an empty list or an
	 * all-null list shows "repeat none".
	 */
	private void updateScheduleText(ArrayList<ScheduleInfo> items) {
        boolean isUpdate = false;
        if (items != null) {
			for (ScheduleInfo info : items) {
				if (info != null) {
					isUpdate = true;
					int scheduleSize = items.size();
					if (scheduleSize > 1) {
						offAtText.setText(String.format(getString(R.string.setting_schedule_epitomize2), info.getSummary(false), String.valueOf(scheduleSize - 1)));
					} else {
						offAtText.setText(info.getSummary(false));
					}
					break;
				}
			}
        }

        if (!isUpdate) offAtText.setText(getString(R.string.setting_schedule_repeat_none));
    }

    /**
     * Counts only enabled schedules; entries are dereferenced, so none may be null. Example: three
     * entries with two enabled show the count 2. With exactly one enabled, turn type 1 picks the
     * "send" subtitle and any other type the "do not send" one. A non-empty list with none enabled
     * shows "repeat none"; a null or empty list shows "no schedule".
     */
    private void updateScheduleTextView(TextView textView, ArrayList<ScheduleInfo> list) {
        if (list != null && list.size() > 0) {
        	ArrayList<ScheduleInfo> tempList = new ArrayList<>();
        	for (int i=0;i<list.size();i++){
        		if (list.get(i).isEnabled()) tempList.add(list.get(i));
			}
        	int scheduleSize = tempList.size();
            if (scheduleSize > 1) {
                textView.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_numbers), scheduleSize));
            } else if (scheduleSize == 1) {
				ScheduleInfo info = tempList.get(0);
                if (info.getTurnType() == 1) {
                    textView.setText(String.format(getString(R.string.setting_schedule_stop_notification_schedule_subtitle_turn_type_send), info.getTimeText(false, true)));
                } else {
                    textView.setText(String.format(getString(R.string.setting_schedule_stop_notification_schedule_subtitle_turn_type_donotsend), info.getTimeText(false, true)));
                }
            } else {
                textView.setText(getString(R.string.setting_schedule_repeat_none));
            }
        } else {
            textView.setText(getString(R.string.setting_schedule_no_schedule));
        }
    }

	private void updateFaceSubtitle(boolean defaultAll) {
		// Async callbacks can arrive after finish(), so the method returns early rather than
		// touching views.
		if (isFinishing()) return;
		
		String summaryText = null;
		// All stored face records are compared with the records selected for this device. Example:
		// 5 total and 5 for the device shows "all faces"; 0 shows "unrecognized"; 1 or 2 show
		// their names; 4 shows the first name and 3. With no records at all, defaultAll chooses
		// between the all-faces text and a null subtitle.
		ArrayList<FaceRecord> faces = FaceManager.getInstance().getFaceRecords();
		if(faces.size() > 0){
			ArrayList<FaceRecord> list = FaceManager.getInstance().getFacesForDevice(device.getSrcId());
			summaryText = faces.size() == list.size() ? getString(R.string.notification_face_send_all_face) :
			    list.size() == 0 ? getString(R.string.notification_face_send_alert_unrecognized) :
			    list.size() == 1 ? getString(R.string.notification_face_send_one_person, list.get(0).getFaceName()) :
					list.size() == 2 ? getString(R.string.notification_face_send_two_person, list.get(0).getFaceName(), list.get(1).getFaceName()) :
			    getString(R.string.notification_face_send_many_person, list.get(0).getFaceName(), list.size() - 1);
		} else if (defaultAll){
			summaryText = getString(R.string.notification_face_send_all_face);
		}

		recognizedPeopleItem.setSubtitleText(summaryText);
	}

	/**
	 * When the recognized-people row is visible, the controller's bottom padding is dropped to 0
	 * and tapping the face block opens the face manager with recognition type 1. Otherwise, bottom
	 * padding is set equal to top padding and the block stops taking clicks. setOnClickListener
	 * makes the view clickable again, so switching between the two states works in both
	 * directions.
	 */
	final void updateFaceItemClick() {
		if (recognizedPeopleItem.getVisibility() == View.VISIBLE) {
			View controller = findViewById(R.id.alerts_ll_face_controller);
			controller.setPadding(controller.getPaddingLeft(), controller.getPaddingTop(), controller.getPaddingRight(), 0);
			faceDetectionLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (faceDetectionLayout.isSelected()) {
						showSettingFailedDialog();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("com.loosafe17see.ali.src", device.getSrcId());
						bundle.putInt("com.loosafe17see.ali.FaceRecognitionType", 1);
						// The fragment reports back through onFinished, which closes it, clears
						// faceDialog and redraws the subtitle with the all-faces default.
						faceDialog = new CameraFaceManagerFragment(new CameraActivity() {
							@Override
							public void onFinished(Bundle bundle) {
								if (faceDialog != null) {
									faceDialog.close();
									faceDialog = null;
								}
								updateFaceSubtitle(true);
							}
						}, CameraSettingNotificationActivity.this);
						faceDialog.setArguments(bundle);
						faceDialog.open();
					}
				}
			});
		} else {
			View controller = findViewById(R.id.alerts_ll_face_controller);
			controller.setPadding(controller.getPaddingLeft(), controller.getPaddingTop(), controller.getPaddingRight(), controller.getPaddingTop());
			faceDetectionLayout.setClickable(false);
		}
	}

	/**
	 * Same two-state layout as updateFaceItemClick, driven by the send-to row's visibility. The
	 * tap opens the email editor with the source id, the device id and the current address list.
	 */
	final void updateEmailItemClick() {
		if (sendToItem.getVisibility() == View.VISIBLE) {
			View controller = findViewById(R.id.alerts_ll_email_controller);
			controller.setPadding(controller.getPaddingLeft(), controller.getPaddingTop(), controller.getPaddingRight(), 0);
			emailLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (emailLayout.isSelected()) {
						showSettingFailedDialog();
					} else {
						Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingAlertsEmailActivity.class);
						intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
						intent.putExtra("com.loosafe17see.ali.did", device.getDid());
						intent.putStringArrayListExtra("com.loosafe17see.ali.AlertsNotificationEmail", notificationEmails);
						startActivityForResult(intent, 0);
					}
				}
			});
		} else {
			View controller = findViewById(R.id.alerts_ll_email_controller);
			controller.setPadding(controller.getPaddingLeft(), controller.getPaddingTop(), controller.getPaddingRight(), controller.getPaddingTop());
			emailLayout.setClickable(false);
		}
	}
	
	private void loadEmailState() {
    	// The switch stays disabled until the server answers, so the user cannot toggle it against
    	// a stale value.
    	emailSwitch.setEnabled(false);
        UpnsManager.isAllEmailEnabled(device.getSrcId(), new ResultCallback() {

			@Override
			public void onResult(int resultCode, Object result) {
				if (isFinishing() || emailUpdated) return;
				emailSwitch.setEnabled(true);
				// The result is turned into a string before parsing, so either Boolean.TRUE or the
				// text "true" in any case counts as enabled. A non-zero result code, null or
				// anything else counts as disabled.
				if (resultCode == 0 && Boolean.parseBoolean(String.valueOf(result))) {
					emailStatus = true;
					sendToItem.setVisibility(View.VISIBLE);
					updateEmailItemClick();
				} else {
					emailStatus = false;
					sendToItem.setVisibility(View.GONE);
					updateEmailItemClick();
				}
                // A silent update; the email branch of setSwitchChecked also shows or hides the
                // send-to row to match.
                setSwitchChecked(emailSwitch, emailStatus, false);
			}
		});
    }

    private void loadNotificationEmails() {
        UpnsManager.getEmailList(device.getSrcId(), new ResultCallback() {
			@Override
			public void onResult(int resultCode, Object result) {
				if (isFinishing()) return;
				// The result is assumed to be a list of strings. A null result leaves the current
				// addresses and subtitle untouched.
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) result;
				if (list != null) {
					if (notificationEmails == null) {
						notificationEmails = new ArrayList<String>();
					}
					notificationEmails.clear();
					notificationEmails.addAll(list);
					updateEmailSubtitle();
				}
			}
		});
    }
	
	/**
	 * Example: no addresses shows "none", one address shows it as is, and three addresses show the
	 * first with "2" more. A null list leaves the subtitle unchanged.
	 */
	final void updateEmailSubtitle() {
		if (notificationEmails !=null) {
			StringBuilder sb = new StringBuilder();
			if (notificationEmails.size() == 0) {
				sb.append(getString(R.string.common_none));
			} else if (notificationEmails.size() == 1) {
				sb.append(notificationEmails.get(0));
			} else {
				sb.append(getString(R.string.notification_face_send_me_alerts_many_email, notificationEmails.get(0),notificationEmails.size() - 1));
			}
			sendToItem.setSubtitleText(sb.toString());
		}
	}
	
	/**
	 * emailUpdated is set first so a pending loadEmailState callback is ignored. The switch is
	 * then redrawn silently, and the -4094 command is sent with a Boolean value, which the
	 * server-path callback matches to emailStatus.
	 */
	final void setEmailEnabled(boolean enabled) {
		emailUpdated = true;
		emailStatus = enabled;
        setSwitchChecked(emailSwitch, emailStatus, false);
		sendSetting(-4094, Boolean.valueOf(enabled));
	}

    /**
     * The non-animated path detaches the listener around setChecked, so a programmatic change does
     * not re-enter checkedChangeListener and send another command. The animated path leaves the
     * listener attached, so that change does fire it. A null switch is ignored.
     */
    private void setSwitchChecked(SettingsSwitch switcher, boolean checked, boolean animation) {
		if (switcher != null) {
			if (animation) {
				switcher.setChecked(checked);
			} else {
				switcher.setOnCheckedChangeListener(null);
				switcher.setChecked(checked);
				switcher.setOnCheckedChangeListener(checkedChangeListener);
			}
			// The email switch also drives the send-to row's visibility and then rewires its click
			// handling.
			if (switcher == emailSwitch) {
				sendToItem.setVisibility(checked ? View.VISIBLE : View.GONE);
				updateEmailItemClick();
			}
		}
	}

	/**
	 * Handles user toggles by switch id. When a switch is marked unavailable (selected), its
	 * toggle is reverted 50 ms later through handler, so the revert runs after this callback
	 * returns, and the failure dialog is shown.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				final boolean isChecked) {
			int id = buttonView.getId();
			if (id == R.id.alerts_ss_motion_switcher) {
				if (motionSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
                            motionSwitch.setChecked(!isChecked, false);
							showSettingFailedDialog();
						}
					}, 50);
				} else {
					if (isChecked) {
						// Turning motion on enables the schedule row; turning it off leaves the
						// row enabled only if sound or face alerts are still on.
						offAtLayout.setEnabled(true);
						if (AppConfig.SHOW_MOTION_OPTIONS) motionRegionLayout.setVisibility(View.GONE);
					} else {
						IPCamApplication.getTracker().trackEvent("1_Settings_TurnOffMotionDetection");
						offAtLayout.setEnabled(soundSwitch.isChecked() || faceSwitch.isChecked());
						motionRegionLayout.setVisibility(View.GONE);
					}
                    
                    sendSetting(2, isChecked);
                    sendSetting(2, isChecked);
				}
			} else if (id == R.id.alerts_ss_sound_switcher) {
				if (soundSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							soundSwitch.setChecked(!isChecked, false);
							showSettingFailedDialog();
						}
					}, 50);
				} else {
					// Sound alerts send command 28 with the new state; the sound status field
					// changes only through sendSetting.
					if (isChecked) {
						sendSetting(28, true);
					} else {
						sendSetting(28, false);
					}
				}
			} else if (id == R.id.alerts_ss_face_switcher) {
				if (faceSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							faceSwitch.setChecked(!isChecked, false);
							showSettingFailedDialog();
						}
					}, 50);
				} else {
					// On an expired device, turning face alerts on opens the upgrade dialog
					// instead of sending anything, and both of its buttons uncheck the switch
					// silently.
					if (isChecked && device.isExpired()) {
						showUpgradeDialog();
					} else {
						// The recognized-people row is shown right away, before the camera
						// answers, and is reverted in sendSetting if command 66 fails.
						recognizedPeopleItem.setVisibility(isChecked && AppConfig.SUPPORT_FACE_RECOGNITION ? View.VISIBLE : View.GONE);
						updateFaceItemClick();
						sendSetting(66, isChecked);
					}
				}
			} else if (id == R.id.alerts_ss_email_switcher) {
				if (emailSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							emailSwitch.setChecked(!isChecked, false);
							showSettingFailedDialog();
						}
					}, 50);
				} else {
					setEmailEnabled(isChecked);
				}
			} else if (id == R.id.alerts_ss_phone_notification) {
				if (phoneNotificationSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							phoneNotificationSwitch.setChecked(!isChecked, false);
							showSettingFailedDialog();
						}
					}, 50);
				} else {
					// Phone notification uses command -4095. On the server path, its status is
					// updated on success and the switch is reverted on failure.
					sendSetting(-4095, isChecked);
				}
			}
		}
	};
    
    private void showLoading() {
    	DeviceUtils.showProgressDialog(this);
    }

	final void hideLoading() {
		DeviceUtils.hideProgressDialog();
	}

    // updates the cached status for a setting command; reverse stores the opposite value
    private void applyLocalSetting(int camCmd, Object value, boolean reverse) {
        // Only commands 2, 28, 66 and -4095 have a field here; the value must be a Boolean for
        // them. Other commands, such as 67 and -4094, pass through unchanged, so the interval and
        // email status move only when a response arrives.
        if (camCmd == 2) {
            motionStatus = reverse ? !(Boolean) value : (Boolean) value;
        } else if (camCmd == 28) {
            soundStatus = reverse ? !(Boolean) value : (Boolean) value;
        } else if (camCmd == 66) {
            faceStatus = reverse ? !(Boolean) value : (Boolean) value;
        } else if (camCmd == -4095) {
            phoneNotificationStatus = reverse ? !(Boolean) value : (Boolean) value;
        }
    }

	/**
	 * With WAIT_FOR_SETTING_RESULT, a progress dialog is shown and state changes only on a
	 * successful response. Without it, the field is set at once and the server path rolls it back
	 * on failure. The transport is either the server request API or an XMPP settings request with
	 * command set 1793.
	 */
	private void sendSetting(final int camCmd, final Object value) {
		if (AppConfig.WAIT_FOR_SETTING_RESULT) {
			showLoading();
        } else {
            applyLocalSetting(camCmd, value, false);
        }

		if (AppConfig.SEND_SETTINGS_VIA_SERVER) {
            PurchaseManager.sendRequest(device.getSrcId(), camCmd, value, new PurchaseCallback() {
                @Override
                public void onResult(String src, int cmdSet, int cmdId, Object resultValue, int result) {
                    // Responses for another camera, another command set or another command id are
                    // ignored, so commands still in flight do not interfere with each other.
                    // Responses that arrive after finishing are ignored too.
                    if (isFinishing() || !device.getSrcId().equalsIgnoreCase(src) || cmdSet != 1793 || cmdId != camCmd)
                        return;
                    hideLoading();

                    if (result == 0) {
						if (camCmd == 2) {
							motionStatus = (Boolean) value;
                        } else if (camCmd == 28) {
							soundStatus = (Boolean) value;
                        } else if (camCmd == 66) {
							faceStatus = (Boolean) value;
                        } else if (camCmd == 67) {
							// Command 67 carries an Integer. The ticks and label are redrawn here,
							// because the interval choice is not applied locally before
							// confirmation.
							notificationInterval = (Integer) value;
							if (notificationInterval == 0) {
								findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
								findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
								summaryTimeText.setText("");
							} else {
								findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
								findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
								if (notificationInterval == 1) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_one_minutes));
								} else if (notificationInterval == 5) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_five_minutes));
								} else if (notificationInterval == 10) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_ten_minutes));
                                } else if (notificationInterval == 30) {
                                    summaryTimeText.setText(getString(R.string.notification_summary_time_thirty_minutes));
                                } else if (notificationInterval == 60) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_one_hour));
								}
							}
						} else if (camCmd == -4095) {
							phoneNotificationStatus = (Boolean) value;
                        } else if (cmdId == -4094) {
							emailStatus = (Boolean)value;
							setSwitchChecked(emailSwitch, emailStatus, false);
							Logger.debug("CameraSettingNotificati", "enable email = " + emailStatus);
                        }
                    } else {
                        // Undoes the optimistic update by storing the opposite of the requested
                        // value, then restores the affected control below.
                        if (!AppConfig.WAIT_FOR_SETTING_RESULT) applyLocalSetting(camCmd, value, true);
                        
                        DeviceUtils.showToast(CameraSettingNotificationActivity.this, R.string.common_setting_failed);
                        if (camCmd == 2) {
                            // The switch is reset to the opposite of the requested value without
                            // firing the listener. The schedule row is then enabled if any alert
                            // switch remains on.
                            setSwitchChecked(motionSwitch, !(Boolean) value, false);
                            offAtLayout.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked());
                            if (motionSwitch.isChecked() && AppConfig.SHOW_MOTION_OPTIONS) {
                                motionDetectionLayout.setVisibility(View.VISIBLE);
                                motionRegionLayout.setVisibility(AppConfig.SUPPORT_MOTION_REGION ? View.VISIBLE : View.GONE);
                            } else {
                                motionDetectionLayout.setVisibility(View.GONE);
                                motionRegionLayout.setVisibility(View.GONE);
                            }
                        } else if (camCmd == 15) {
                            // nothing to restore
                        } else if (camCmd == 28) {
                            setSwitchChecked(soundSwitch, !(Boolean) value, false);
                        } else if (camCmd == 66) {
							setSwitchChecked(faceSwitch, !(Boolean) value, false);
							recognizedPeopleItem.setVisibility(faceSwitch.isChecked() && AppConfig.SUPPORT_FACE_RECOGNITION ? View.VISIBLE : View.GONE);
							updateFaceItemClick();
						} else if (camCmd == -4095) {
							setSwitchChecked(phoneNotificationSwitch, !(Boolean) value, false);
						}
					}
				}
			});
		} else {
			// The XMPP path runs as an XmppCommandTask. Its response is filtered on camera,
			// request 1793 and sub-request the same way, and on success only commands 2, 28, 66
			// and 67 have a branch.
			new XmppCommandTask(device, new SettingsRequest(1793, camCmd, value), new XmppCallback() {
				@Override
				public void onResponse(String src, XmppMessage request, MessageResult result) {
					if (!device.getSrcId().equalsIgnoreCase(src) || result.getRequest() != 1793 || result.getSubRequest() != camCmd)
						return;
					hideLoading();

					if (result.getResponse() == 0) {
                        if (camCmd == 2) {
							motionStatus = (Boolean) value;
						} else if (camCmd == 28) {
							soundStatus = (Boolean) value;
						} else if (camCmd == 66) {
							faceStatus = (Boolean) value;
						} else if (camCmd == 67) {
							notificationInterval = (Integer) value;
							if (notificationInterval == 0) {
								findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
								findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
								summaryTimeText.setText("");
							} else {
								findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
								findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
								if (notificationInterval == 1) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_one_minutes));
								} else if (notificationInterval == 5) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_five_minutes));
								} else if (notificationInterval == 10) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_ten_minutes));
                    			} else if (notificationInterval == 30) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_thirty_minutes));
                    			} else if (notificationInterval == 60) {
									summaryTimeText.setText(getString(R.string.notification_summary_time_one_hour));
								}
							}
						}
					} else {
						DeviceUtils.showToast(CameraSettingNotificationActivity.this, R.string.common_setting_failed);
						if (camCmd == 2) {
                            setSwitchChecked(motionSwitch, !(Boolean) value, false);
                            setSwitchChecked(motionSwitch, !(Boolean) value, false);
                            offAtLayout.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked());
                            if (motionSwitch.isChecked() && AppConfig.SHOW_MOTION_OPTIONS) {
                                // On this path the region row additionally requires the camera's
                                // motion-region support flag.
                                motionRegionLayout.setVisibility(AppConfig.SUPPORT_MOTION_REGION && supportMotionRegions ? View.VISIBLE : View.GONE);
                            } else {
                                motionRegionLayout.setVisibility(View.GONE);
                            }
						} else if (camCmd == 15) {
                            // nothing to restore
                        } else if (camCmd == 28) {
                            setSwitchChecked(soundSwitch, !(Boolean) value, false);
                        } else if (camCmd == 66) {
							setSwitchChecked(faceSwitch, !(Boolean) value, false);
							recognizedPeopleItem.setVisibility(faceSwitch.isChecked() && AppConfig.SUPPORT_FACE_RECOGNITION ? View.VISIBLE : View.GONE);
							updateFaceItemClick();
						} else if (camCmd == 29) {
							// nothing to restore
						}
					}
				}
			}).execute();
		}
	}

	/**
	 * The no-argument constructor binds to the looper of the thread that creates the activity.
	 * Message 1 enables the controls and message 2 disables them, and the same handler runs the
	 * delayed switch reverts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				updateControlsEnabled(true);
			} else if (msg.what == 2) {
				updateControlsEnabled(false);
			}
		}
	};
	
	/**
	 * Controls are enabled when the device is online and ready, or when it supports offline
	 * configuration. From the player, a loaded profile is also required. Example: message 1 passes
	 * true, but a device that is not ready and has no offline config still stays disabled.
	 */
	final void updateControlsEnabled(boolean isOnline) {
		boolean isReady = device.isDeviceReady();
		boolean offlineConfig = device.isSupportOfflineConfig();
		if (!startFromPlayer) {
			boolean enable = (isOnline && isReady) || offlineConfig;

			setViewEnabled(motionSwitch, enable);
	        setViewEnabled(soundSwitch, enable);
	        setViewEnabled(faceSwitch, enable);
	        setViewEnabled(phoneNotificationSwitch, enable);

			setViewEnabled(findViewById(R.id.alerts_ll_motion_detection), enable);
	        setViewEnabled(findViewById(R.id.alerts_ll_sound_detection), enable);
	        setViewEnabled(findViewById(R.id.alerts_ll_face_detection), enable);

			setViewEnabled(findViewById(R.id.notify_knowall), enable);
			setViewEnabled(findViewById(R.id.notify_summarize), enable);

			setViewEnabled(findViewById(R.id.notify_knowall_txt), enable);
			setViewEnabled(findViewById(R.id.notify_summarize_txt), enable);

			setViewEnabled(findViewById(R.id.notify_time_txt), enable);
			// The schedule row reads device.isOnline() rather than the parameter, and ignores the
			// profile even in player mode.
			setViewEnabled(offAtLayout, (device.isOnline() && isReady) || offlineConfig);
		} else {
			// && binds tighter than ||, so the base condition is the same as in the branch above,
			// then ANDed with profile != null.
			boolean enable = (isOnline && isReady || offlineConfig) && profile != null;
			setViewEnabled(motionSwitch, enable);
			setViewEnabled(soundSwitch, enable);
			setViewEnabled(faceSwitch, enable);
			setViewEnabled(phoneNotificationSwitch, enable);

			setViewEnabled(findViewById(R.id.alerts_ll_motion_detection), enable);
			setViewEnabled(findViewById(R.id.alerts_ll_sound_detection), enable);
			setViewEnabled(findViewById(R.id.alerts_ll_face_detection), enable);

			setViewEnabled(findViewById(R.id.notify_knowall), enable);
			setViewEnabled(findViewById(R.id.notify_summarize), enable);

			setViewEnabled(findViewById(R.id.notify_knowall_txt), enable);
			setViewEnabled(findViewById(R.id.notify_summarize_txt), enable);

			setViewEnabled(findViewById(R.id.notify_time_txt), enable);
			setViewEnabled(offAtLayout, (device.isOnline() && isReady) || offlineConfig);
		}

	}
	
	/**
	 * Sets one of three states. Enabled means not selected. If INDICATE_UNAVAILABLE_SETTINGS is on
	 * and the device does not require a forced update, the view stays enabled but selected, so
	 * taps still reach handlers that check isSelected and show the failure dialog. Otherwise the
	 * view is truly disabled.
	 */
	private void setViewEnabled(View view, boolean enabled) {
		if (enabled) {
			view.setEnabled(true);
			view.setSelected(false);
		} else if (AppConfig.INDICATE_UNAVAILABLE_SETTINGS && !device.isForceUpdate()) {
			view.setEnabled(true);
			view.setSelected(true);
		} else {
			view.setEnabled(false);
			view.setSelected(false);
        }
    }

	
	final void showSettingFailedDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// The "got it" button dismisses the dialog and clears the shared slot; cancelling by touch
		// or back leaves the slot pointing at a dismissed dialog, which the next show call
		// dismisses again.
		dialog = CompatUtils.createDialogBuilder(this).setTitle(getResources().getString(R.string.common_hmm))
        .setMessage(R.string.setting_operation_failed)
        .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                dialog2.dismiss();
                dialog = null;
            }
        }).create();       
        dialog.setCancelable(true);
        dialog.show();
	}
	
	final void showIntervalDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		NotificationTimeAdapter adapter = new NotificationTimeAdapter(this);
		// Maps the interval to the list row: 1 to 0, 5 to 1, 10 to 2, 30 to 3, 60 to 4. Any other
		// value, including 0, leaves -1, so no row is preselected.
		int position = -1;
		if (notificationInterval == 1) {
            position = 0;
        } else if (notificationInterval == 5) {
            position = 1;
        } else if (notificationInterval == 10) {
            position = 2;
        } else if (notificationInterval == 30) {
            position = 3;
        } else if (notificationInterval == 60) {
            position = 4;
        }

		dialog = CompatUtils.createDialogBuilder(this).setTitle(R.string.notification_summary_frequency).setSingleChoiceItems(adapter, position, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog2, int which) {
				// Picking the current value sends nothing. Otherwise the command is sent and the
				// dialog closes at once, while the tick and label update only in the response
				// handler.
				if (which == 0) {
					if(notificationInterval != 1){
						sendSetting(67, 1);
					}
				} else if (which == 1) {
					if(notificationInterval != 5){
						sendSetting(67, 5);
					}
				} else if (which == 2) {
					if(notificationInterval != 10){
						sendSetting(67, 10);
					}
                } else if (which == 3) {
                    if(notificationInterval != 30){
                        sendSetting(67, 30);
                    }
                } else if (which == 4) {
                    if(notificationInterval != 60){
						sendSetting(67, 60);
					}
				}
                
				dialog2.dismiss();
				dialog = null;
			}
		}).create();
		dialog.setCancelable(true);
		dialog.show();
	}

	final void showUpgradeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		// The message inserts the service name from DeviceUtils. Both buttons uncheck the face
		// switch silently, so no face command is sent from this path.
		dialog = CompatUtils.createDialogBuilder(this).setTitle(getResources().getString(R.string.common_uh_oh)).setMessage(getString(R.string.notification_need_service_ed, DeviceUtils.getServiceName(getApplicationContext()))).setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog2, int which) {
				dialog2.dismiss();
				dialog = null;
				
				setSwitchChecked(faceSwitch, false, false);
			}
		}).setPositiveButton(getResources().getString(R.string.common_upgrade), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog2, int which) {
				dialog2.dismiss();
				dialog = null;
				
				setSwitchChecked(faceSwitch, false, false);
				
				// Opens the plan purchase screen with request code 0, passing the device's source
				// and device ids.
				Intent intent = new Intent(CameraSettingNotificationActivity.this, HemuDVRPlanPurchaseActivity.class);
				intent.putExtra("com.loosafe17see.ali.src", device.getSrcId());
				intent.putExtra("com.loosafe17see.ali.did", device.getDid());
				startActivityForResult(intent, 0);
			}
		}).create();
		if (dialog != null){
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	
	/**
	 * Loads the camera profile in the background and applies it to the controls.
	 */
	final void loadCameraInfo() {
		// Analytics step 1 is logged before the request and step 2 once it finishes, whether or
		// not it succeeded.
		Analytics.track(CameraAction.GetCameraInfo, SetupStep.Step1);
		showLoading();
		
		new BaseAsyncTask<Void, Void, Profile>() {
			@Override
			protected Profile doInBackground(Void... params) {
				Profile result = null;
				try {
					// Any exception leaves the result null. In that case applyProfile does
					// nothing, controls stay disabled in player mode, and the retry dialog is
					// shown.
					result = PurchaseManager.getCurrentSettingByDevice(device.getSrcId(), device.getDid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Profile result) {
				Analytics.track(CameraAction.GetCameraInfo, SetupStep.Step2);
				hideLoading();
				profile = result;
				applyProfile(profile);
				
                if (result == null) {
                	showLoadProfileFailedDialog();
                }
			}
		}.execute();
	}
	
	final void showLoadProfileFailedDialog() {
		// Any exception while building or showing the dialog is only printed. "Try again" reruns
		// loadCameraInfo, which shows the progress dialog and loads again.
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			dialog = CompatUtils.createDialogBuilder(this)
					.setTitle(getResources().getString(R.string.common_info_title))
	                .setMessage(R.string.setting_loading_profile_failed)
	                .setPositiveButton(getResources().getString(R.string.common_try_again), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog2, int which) {
	                    	loadCameraInfo();
	                        dialog2.dismiss();
	                        dialog = null;
	                    }
	                })
					.setNegativeButton(getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog2, int which) {
							dialog2.dismiss();
							dialog = null;
						}
					})
					.create();
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a server profile. It only hides sections the camera does not support and never shows
	 * them, except the phone-notification row when the app supports it. Switches are set without
	 * going through sendSetting. The status fields such as motionStatus are not assigned here, so
	 * setResultIntent still returns the earlier values. cameraSoundInfo must be non-null.
	 */
	private void applyProfile(Profile profile) {
		if (profile != null) {
			// support
			Support support = profile.cSupport;
			device.setSupportOfflineConfig(profile.cSupport.offlineConfig);
			if (!support.faceDetection) findViewById(R.id.alerts_ll_face_detection).setVisibility(View.GONE);
			if (!support.motionDetection) motionDetectionLayout.setVisibility(View.GONE);
			if (!support.soundDetection) soundDetectionLayout.setVisibility(View.GONE);
			if (AppConfig.SUPPORT_PHONE_NOTIFICATION) findViewById(R.id.alerts_ll_phone_notification).setVisibility(View.VISIBLE);

            // motion alerts
            motionSwitch.setChecked(profile.bMotionDetection, false);
            // sound alerts
            cameraSoundInfo.setVolumeMute(profile.iVolumeMute == 1 ? 1 : 0);
            soundSwitch.setChecked(profile.bSoundDetection, false);
            // face detection
            faceSwitch.setChecked(profile.bFaceDetection && !device.isExpired(), false);
			phoneNotificationSwitch.setChecked(profile.bPhoneNotification, faceStatus);

            // notify interval
            notificationInterval = profile.iNotificationInterval;
            if (notificationInterval == 1) {
                summaryTimeText.setText(getString(R.string.notification_summary_time_one_minutes));
            } else if (notificationInterval == 5) {
                summaryTimeText.setText(getString(R.string.notification_summary_time_five_minutes));
            } else if (notificationInterval == 10) {
                summaryTimeText.setText(getString(R.string.notification_summary_time_ten_minutes));
            } else if (notificationInterval == 30) {
                summaryTimeText.setText(getString(R.string.notification_summary_time_thirty_minutes));
            } else if (notificationInterval == 60) {
                summaryTimeText.setText(getString(R.string.notification_summary_time_one_hour));
            } else {
                summaryTimeText.setText("");
            }

            if (profile.iNotificationInterval == 0) {
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}

			// SCHEDULE
			scheduleList = new ArrayList<>();
			if (profile.cScheduleNotSendAlerts != null && profile.cScheduleNotSendAlerts.valueList != null) {
				ValueInfo[] valueInfoList = profile.cScheduleNotSendAlerts.valueList;
				for (ValueInfo info : valueInfoList) {
					scheduleList.add(ScheduleInfo.fromValueInfo(info, device));
				}
			}
            if (AppConfig.SUPPORT_AUTO_TURN_SCHEDULE) {
                updateScheduleTextView(offAtText, scheduleList);
            } else {
                updateScheduleText(scheduleList);
            }

			notificationInterval = profile.iNotificationInterval;
			// Recomputes the enabled state, which in player mode now passes because profile is
			// set.
			updateControlsEnabled(device.isOnline());

		}
	}

	/**
	 * Accepts only the profile action for this camera, comparing source ids case-insensitively. It
	 * replaces every status field, list and support flag except supportMotionRegions, then calls
	 * refreshSettings. Calling onResume directly reruns its steps, including adding the P2P
	 * listener and calling super.onResume, which redraws the schedule and face text.
	 */
	private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) return;

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && device.getSrcId().equalsIgnoreCase(intent.getStringExtra("com.loosafe17see.ali.src"))) {
                if (action.equalsIgnoreCase("com.loosafe17see.ali.getprofile")) {
					motionStatus = intent.getBooleanExtra("com.loosafe17see.ali.AlertsMotionStatus", false);
					soundStatus = intent.getBooleanExtra("com.loosafe17see.ali.AlertsSoundStatus", false);
					faceStatus = intent.getBooleanExtra("com.loosafe17see.ali.AlertsFaceStatus", false);
					emailStatus = intent.getBooleanExtra("com.loosafe17see.ali.AlertsEmailStatus", false);
					notificationInterval = intent.getIntExtra("com.loosafe17see.ali.NotificationInterval", 0);
					phoneNotificationStatus = intent.getBooleanExtra("com.loosafe17see.ali.AlertsPhoneNotification", false);
					scheduleList = intent.getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
					motionRegions = intent.getParcelableArrayListExtra("com.loosafe17see.ali.MotionRegionList");
					muteScheduleList = intent.getParcelableArrayListExtra("com.loosafe17see.ali.muteScheduleList");
					dateFormat = DeviceUtils.getDateFormat(CameraSettingNotificationActivity.this);
					cameraSoundInfo = intent.getParcelableExtra("com.loosafe17see.ali.CameraSoundInfo");
					supportNotificationInterval = intent.getBooleanExtra("com.loosafe17see.ali.SupportNotificationInterval", true);
					supportFaceDetection = intent.getBooleanExtra("com.loosafe17see.ali.SupportFacedetection", true);
					supportMotionDetection = intent.getBooleanExtra("com.loosafe17see.ali.SupportMotionDetection", true);
					supportMotionSensitivity = intent.getBooleanExtra("com.loosafe17see.ali.SupportMotionSensitivity", true);
					supportSoundDetection = intent.getBooleanExtra("com.loosafe17see.ali.SupportSoundDetection", true);

					refreshSettings();
					onResume();
				}
			}
		}
	};

	private P2pListener cameraEventListener = new P2pListener() {
		@Override
		public void onDeviceStatus(String srcId) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onDeviceLost(String srcId) {
			// Losing this camera disables the controls. Losing another camera only re-evaluates
			// them as online.
			handler.sendEmptyMessage(device.getSrcId().equalsIgnoreCase(srcId) ? 2 : 1);
		}

		@Override
		public void onEvent(P2pEventType type, Object object) {
			// Only camera messages with request 1816 are handled; the object is then treated as a
			// SettingsRequest whose value holds the device status.
			if (type == P2pEventType.CameraMessage &&
					 object instanceof XmppMessage && ((XmppMessage)object).getRequest() == 1816) {
				SettingsRequest settingsRequest = (SettingsRequest)object;
				if (device.getSrcId().equalsIgnoreCase(settingsRequest.getSrcId())) {
					// Integer.parseInt throws if the value's string form is not an integer. A
					// status of -1 is ignored.
					int status = Integer.parseInt(String.valueOf(settingsRequest.getValue()));
					if (status != -1) {
						device.setDeviceStatus(status);
						if (profile != null) {
							profile.iStatus = status;
							// With a profile, all of it is reapplied, and that ends in
							// updateControlsEnabled. Without a profile, only the enabled state is
							// recomputed.
							applyProfile(profile);
						} else {
							updateControlsEnabled(device.isOnline());
						}
					}
				}
			}
		}
	};

}
