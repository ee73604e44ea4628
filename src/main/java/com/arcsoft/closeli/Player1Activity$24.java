/*
 * Keeps the player screen in step with network changes, screen lock and unlock, and per-camera
 * events such as deletion, status, renaming, firmware update and time-zone changes. Each broadcast
 * is matched by its action string in one if-else chain. Per-camera actions take effect only when
 * their source id extra equals the current camera's id, ignoring case. Nothing runs once the
 * activity is finishing, and the handlers drive playback through the activity's own stop, pause,
 * restart and play methods.
 */
package com.arcsoft.closeli;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.loosafe17see.ali.R;

import java.util.TimeZone;

class Player1Activity$24 extends BroadcastReceiver {
    final Player1Activity activity;

    Player1Activity$24(Player1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!this.activity.isFinishing()) {
            String action = intent.getAction();
            if ("com.loosafe17see.ali.NetworkStateChanged".equals(action)) {
                // A missing state extra defaults to true, so it counts as connected and only
                // triggers the mobile-network check.
                if (!intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", true)) {
                    this.activity.showConnectionLost();
                } else {
                    this.activity.checkMobileNetwork();
                }
            } else if ("com.loosafe17see.ali.NetworkConnectedChanged".equals(action)) {
                // For this action the current connectivity is queried rather than read from the
                // intent.
                if (NetworkUtil.isNetworkAvailable()) {
                    this.activity.checkMobileNetwork();
                } else {
                    this.activity.showConnectionLost();
                }
            } else if ("android.intent.action.SCREEN_ON".equalsIgnoreCase(action)) {
                Logger.info("Player1Activity", "Current action: " + action);
                // Screen events matter only while this player is the top activity, checked with
                // contains on the class name.
                if (DeviceUtils.getTopActivityName(this.activity).contains(Player1Activity.class.getName())) {
                    KeyguardManager keyguardManager = (KeyguardManager) this.activity.getSystemService("keyguard");
                    if (keyguardManager != null) {
                        // With the keyguard up, pending 10013 flow-saver messages are dropped and
                        // the screen is flagged as locked. Live video is stopped, while recorded
                        // playback is only paused. Any running dvrPlanQuery is also cancelled.
                        if (keyguardManager.inKeyguardRestrictedInputMode()) {
                            Logger.info("Player1Activity", "Current action keyguard on" + action);
                            CompatUtils.removeLayoutListener(this.activity.videoViewContainer, this.activity.layoutListener);
                            this.activity.uiHandler.removeMessages(10013);
                            AppConfig.isScreenLocked = true;
                            if (this.activity.isLive) {
                                this.activity.stopVideoPlayer();
                            } else {
                                this.activity.pauseVideoPlayer();
                            }
                            if (this.activity.dvrPlanQuery != null) {
                                this.activity.dvrPlanQuery.cancel(true);
                                this.activity.dvrPlanQuery = null;
                            }
                        } else {
                            Logger.info("Player1Activity", "Current action keyguard off" + action);
                        }
                    }
                }
            } else if ("android.intent.action.USER_PRESENT".equalsIgnoreCase(action)) {
                Logger.info("Player1Activity", "Current action: " + action);
                if (DeviceUtils.getTopActivityName(this.activity).contains(Player1Activity.class.getName())) {
                    if (this.activity.dvrPlanQuery != null) {
                        this.activity.dvrPlanQuery.cancel(true);
                        this.activity.dvrPlanQuery = null;
                    }
                    if (NetworkUtil.isNetworkAvailable()) {
                        // The wake lock is held for at most 20000 ms (20 s) while the player
                        // restarts, and it is released automatically after that timeout.
                        this.activity.wakeLock.acquire(20000);
                        // A visible live view is stopped and reopened through access$21100 with
                        // false; in every other case the player is simply restarted.
                        if (this.activity.isLive && this.activity.isShowing) {
                            this.activity.stopVideoPlayer();
                            Player1Activity.access$21100(this.activity, false);
                        } else {
                            this.activity.restartVideoPlayer();
                        }
                    } else {
                        this.activity.showConnectionLost();
                    }
                }
            } else if ("com.loosafe17see.ali.DeleteCamera".equalsIgnoreCase(action)) {
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                // equalsIgnoreCase returns false for a null extra, so a broadcast without a source
                // id never closes the screen.
                if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                    this.activity.finish();
                }
            } else if ("com.loosafe17see.ali.DeviceStatusChange".equalsIgnoreCase(action)) {
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                    // A missing status extra yields -1 and is ignored, so the stored device status
                    // stays unchanged.
                    int status = intent.getIntExtra("com.loosafe17see.ali.DeviceCurrentStatus", -1);
                    Logger.info("Player1Activity", String.format("received device status changed, status=[%s]", new Object[]{Integer.valueOf(status)}));
                    if (status != -1) {
                        this.activity.cameraInfo.setDeviceStatus(status);
                        // Status 1 reopens the stream only while it is live and showing. Any other
                        // status stops a live player and shows the camera-turned-off message. The
                        // player layout calls sit inside the messageText null check, so they are
                        // skipped when that view is null.
                        if (status == 1) {
                            if (this.activity.isShowing && this.activity.isLive) {
                                Player1Activity.access$21100(this.activity, false);
                            }
                        } else if (this.activity.isLive) {
                            this.activity.stopVideoPlayer();
                            if (this.activity.messageText != null) {
                                this.activity.messageText.setVisibility(View.VISIBLE);
                                this.activity.messageText.setText(this.activity.getResources().getString(R.string.live_camera_turned_off));
                                this.activity.playerLayout.onCameraTurnedOff();
                                this.activity.playerLayout.disableControls();
                                this.activity.playerLayout.dismissPopups();
                            }
                            if (this.activity.progressBar != null) {
                                this.activity.progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else if ("com.loosafe17see.ali.close.activities".equalsIgnoreCase(action)) {
                Logger.info("Player1Activity", "receiver close activity broadcast");
                // isDestroyed is set before finish, so a repeated close broadcast does not finish
                // the activity a second time.
                if (!this.activity.isDestroyed) {
                    this.activity.isDestroyed = true;
                    this.activity.finish();
                }
            } else if ("com.loosafe17see.ali.SetDeviceName".equalsIgnoreCase(action)) {
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                String deviceName = intent.getStringExtra("com.loosafe17see.ali.devicename");
                if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                    // The new name is stored on cameraInfo first, and the title is then read back
                    // from it.
                    this.activity.cameraInfo.setName(deviceName);
                    this.activity.playerLayout.setTitle(this.activity.cameraInfo.getName());
                }
            } else if ("com.loosafe17see.ali.UpdateCameraFirmware".equalsIgnoreCase(action)) {
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                    // A firmware update for this camera closes the player, the same way deletion
                    // does.
                    this.activity.finish();
                }
            } else if ("com.loosafe17see.ali.SetDeviceTimeZone".equalsIgnoreCase(action)) {
                String deviceId = intent.getStringExtra("com.loosafe17see.ali.src");
                String timeZone = intent.getStringExtra("com.loosafe17see.ali.timezone");
                if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(deviceId)) {
                    this.activity.cameraInfo.setTimeZone(timeZone);
                    this.activity.playerLayout.refreshTimeZone();
                    // TimeFormatter gets both the TimeZone and its display name, derived from the
                    // camera's stored zone. The timeline is refreshed afterwards so that it is
                    // drawn in that zone.
                    TimeFormatter.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.toTimeZoneId(this.activity.cameraInfo.getTimeZone())), TimeZoneUtils.getDisplayName(this.activity, TimeZoneUtils.toTimeZoneId(this.activity.cameraInfo.getTimeZone())));
                    this.activity.playerLayout.refreshTimeline();
                }
            } else if ("com.loosafe17see.ali.ClientAvailable".equalsIgnoreCase(action)) {
                // Only a forced app update is shown from here; optional updates are ignored, and a
                // missing URL type extra defaults to 0.
                if (intent.getBooleanExtra("com.loosafe17see.ali.ForceUpdateApp", false)) {
                    String newVersion = intent.getStringExtra("com.loosafe17see.ali.ClientNewVersion");
                    String updateUrl = intent.getStringExtra("com.loosafe17see.ali.ClientUrl");
                    int updateUrlType = intent.getIntExtra("com.loosafe17see.ali.ClientUrlType", 0);
                    String checkSum = intent.getStringExtra("com.loosafe17see.ali.ClientChecksum");
                    UpdateManager.showAppUpdate(this.activity, newVersion, updateUrl, updateUrlType, checkSum, true);
                }
            } else if ("com.loosafe17see.ali.updatefaceimprove".equalsIgnoreCase(action)) {
                this.activity.playerLayout.updateFaceImprove();
            }
        }
    }
}
