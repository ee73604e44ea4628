/*
 * Routes camera-related broadcasts to the owning MainTabletPage by matching the intent action
 * case-insensitively, with one branch per action. Each branch reads its extras, finds the camera
 * through owner.findCameraInCache or owner.cameraItems, changes the CameraDevice or the page, and
 * then asks the page to redraw, usually through scheduleGridRefresh. Several page fields are read
 * and written here: the camera cache, warningItems, the stored login credentials, and flags such
 * as isPaused and pendingRefresh. Those fields must already be set up when broadcasts start
 * arriving.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PurchaseUtils;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;

import java.util.TimeZone;
import java.util.concurrent.ConcurrentMap;

/**
 * Internal class which listens for camera related broadcasts
 */
class CameraBroadcastReceiver extends BroadcastReceiver {

    /**
     * Page whose state every branch reads and changes; it is set once in the constructor.
     */
    final MainTabletPage owner;

    CameraBroadcastReceiver(MainTabletPage page) {
        owner = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CameraDevice camera;
        // A null or empty action skips every branch, so such intents are dropped without any
        // effect.
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("com.loosafe17see.ali.SetDeviceName")) {
                String srcId = (String)intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                String camName = (String)intent.getCharSequenceExtra("com.loosafe17see.ali.devicename");
                // Both extras are read as CharSequence and cast to String; if either is missing,
                // handling ends with nothing changed.
                if (srcId == null || camName == null)
                    return;
                // Update and refresh camera name
                camera = owner.findCameraInCache(srcId);
                // An unknown srcId is ignored; the new name only shows once the scheduled grid
                // refresh runs.
                if (camera != null) {
                    camera.setName(camName);
                    owner.scheduleGridRefresh();
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.GetDevicePreview")) {
                // Access preview image for specific camera
                boolean result = intent.getBooleanExtra("com.loosafe17see.ali.OperationResult", false);
                // A false or absent OperationResult drops the preview; otherwise the work is
                // handed to thumbnailHandler through DevicePreviewTask instead of running inside
                // onReceive.
                if (result) {
                    final String path = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.path");
                    final String srcId = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                    final boolean isCached = intent.getBooleanExtra("com.loosafe17see.ali.thumbnailcache", false);
                    owner.thumbnailHandler.post(new DevicePreviewTask(this, path, srcId, isCached));
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.DeleteCamera")) {
                String baseId = (String)intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                String camera_name = intent.getStringExtra("com.loosafe17see.ali.devicename");
                // The expired-purchase alert is cleared before the camera is removed, and both use
                // the same base id.
                PurchaseUtils.removeExpiredAlert(owner.activity, baseId);
                owner.removeCameraBySrcId(baseId);
                // The removal message is shown only while the page is not paused; camera_name
                // fills the placeholder in the resource string.
                if (!owner.isPaused) {
                    DeviceUtils.showMessage(owner.activity, String.format(owner.getResString(R.string.homepage_camera_removed_tips), camera_name));
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.AddCamera")) {
                boolean result = intent.getBooleanExtra("com.loosafe17see.ali.ConfigResult", false);
                Logger.info("MainTabletPage", "Received broadcast to add new device, result=" + result);
                // Nothing is added unless ConfigResult is true.
                if (result) {
                    String srcId = (String)intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                    String deviceTitle = (String)intent.getCharSequenceExtra("com.loosafe17see.ali.Title");
                    String did = intent.getStringExtra("com.loosafe17see.ali.did");
                    String cameraFeature = intent.getStringExtra("com.loosafe17see.ali.feature");
                    // A missing DVR service id reads as -1, and a missing DVR status reads as 0.
                    int serviceId = intent.getIntExtra("com.loosafe17see.ali.DvrServiceId", -1);
                    String serviceName = intent.getStringExtra("com.loosafe17see.ali.DvrServiceName");
                    int dvrStatus = intent.getIntExtra("com.loosafe17see.ali.DvrStatus", 0);
                    if (AppConfig.FeatureFlags.getMode() != 1) {
                        Logger.info("MainTabletPage", "Received broadcast to add new device, srcId=" + srcId);
                        Logger.info("MainTabletPage", "Received broadcast to add new device, not exist in p2p");
                        // Outside mode 1, a non-empty id that P2pManager does not accept as a
                        // device id gets a fixed prefix, so "abc" becomes "xxxxS_abc". The
                        // device-id check below then decides whether the prefixed id is used.
                        if (!TextUtils.isEmpty(srcId) && !P2pManager.isDeviceId(srcId)) {
                            srcId = "xxxxS_" + srcId;
                        }
                        Logger.info("MainTabletPage", "Received broadcast to add new device, srcId changed:" + srcId);
                    }
                    // A camera is built only for a valid device id that is not cached yet, so a
                    // repeated AddCamera broadcast does not create a duplicate.
                    if (P2pManager.isDeviceId(srcId) && owner.findCameraInCache(srcId) == null) {
                        Logger.info("MainTabletPage", "TestStatus not exist!");
                        camera = new CameraDevice(owner.userId, 1000);
                        camera.setSrcId(srcId);
                        camera.setDid(did);
                        camera.setServiceId(serviceId);
                        camera.setServiceName(serviceName);
                        camera.setDvrStatus(dvrStatus);
                        camera.setName(deviceTitle);
                        camera.parseDescription(cameraFeature);
                        final ConcurrentMap<String, String> nameMap = P2pManager.getInstance().getNameMap();
                        // The recording flag is set only when P2pManager's name map is null or has
                        // no entry for this srcId; CameraOnlineTask clears it once the camera
                        // comes online.
                        if (nameMap != null && nameMap.containsKey(camera.getSrcId())) {
                        } else {
                            camera.setRecording(true);
                        }
                        // The camera is stored through cameraManager first. Then a firmware update
                        // check is started with owner.cloudListener as its callback, and the
                        // device previews are refreshed.
                        owner.cameraManager.updateCamera(camera);
                        UpdateManager.checkUpdate(camera.getSrcId(), owner.cloudListener);
                        owner.updateDevicePreviews(0, 0);
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.logincompleted")) {
                // While a refresh is pending, login results are ignored entirely.
                if (owner.pendingRefresh)
                    return;
                int resultCode = intent.getIntExtra("com.loosafe17see.ali.resultcode", -1);
                boolean ignoreResult = intent.getBooleanExtra("com.loosafe17see.ali.ignoreresult", false);
                // Code -20 goes to processPasswordChange unless ignoreresult is set. With
                // ignoreresult set, -20 falls into the nonzero branch and is only logged.
                if (resultCode == -20 && !ignoreResult) {
                    owner.processPasswordChange();
                } else if (resultCode != 0) {
                    if (!ignoreResult) {
                        Logger.info("MainTabletPage", "p2p login failed, try to relogin: " + resultCode);
                        // Any other nonzero code makes a fresh login with the page's stored
                        // credentials, and -2 logs out first. A missing resultcode reads as -1, so
                        // it also retries.
                        if (resultCode == -2)
                            P2pManager.getInstance().logout();
                        P2pManager.getInstance().login(owner.userId, owner.sessionToken, owner.userName, owner.userPassword);
                    } else
                        Logger.info("MainTabletPage", "ignore p2p login result: " + resultCode);
                } else {
                    // Only a result of exactly 0 reaches onLoginSuccess.
                    onLoginSuccess();
                }
            } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
                owner.gridAdapter.notifyDataSetChanged();
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.close.activities")) {
                // isExiting is raised before the activity finishes, so code that checks it during
                // teardown sees true.
                owner.isExiting = true;
                owner.activity.finish();
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpdateCameraStubStatus")) {
                // Update camera stub status
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                int flag = intent.getIntExtra("com.loosafe17see.ali.CameraStubStatus", -1);
                // An empty srcId, or a flag below 0 (including the -1 read when the extra is
                // missing), leaves the camera flags unchanged.
                if (!TextUtils.isEmpty(srcId) && flag >= 0)
                    owner.setCameraFlag(srcId, flag);
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpdateCameraFirmware")) {
                // Update camera firmware for specific camera
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                if (TextUtils.isEmpty(srcId))
                    return;
                // Only the first camera whose srcId matches case-insensitively and which is online
                // with an update pending starts updating; the loop stops there.
                for (CameraSlot item : owner.cameraItems) {
                    camera = item.device;
                    if (camera.getSrcId().equalsIgnoreCase(srcId) && camera.isOnline() && camera.isHaveUpdate()) {
                        camera.startUpdate();
                        break;
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.SetDeviceTimeZone")) {
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                String timezone = intent.getStringExtra("com.loosafe17see.ali.timezone");
                // Both extras are required. The camera's zone is saved to cameraDatabase only when
                // the camera is cached, but the global TimeFormatter zone changes in either case.
                if (srcId == null || timezone == null)
                    return;
                camera = owner.findCameraInCache(srcId);
                if (camera != null) {
                    camera.setTimeZone(timezone);
                    owner.cameraDatabase.saveCamera(camera);
                }
                // matchAvailableId maps the received string to one id, which sets both the
                // TimeZone and its display name.
                TimeFormatter.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.matchAvailableId(timezone)),
                        TimeZoneUtils.getZoneName(owner.activity, TimeZoneUtils.matchAvailableId(timezone)));
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.DeviceStatusChange")) {
                // Camera status changed
                int currentStatus = intent.getIntExtra("com.loosafe17see.ali.DeviceCurrentStatus", -1);
                // -1 means the extra was missing. The grid is refreshed only when the status
                // actually differs, so repeating the same status does nothing.
                if (currentStatus != -1) {
                    String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                    camera = owner.findCameraInCache(srcId);
                    if (camera != null && camera.getDeviceStatus() != currentStatus) {
                        camera.setDeviceStatus(currentStatus);
                        owner.scheduleGridRefresh();
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.ReceivedNotification")) {
                // Received notification
                if (UpdateManager.isForcedDownloading()) {
                    // Notifications are dropped while a forced update download is in progress.
                    return;
                }
                String message = intent.getStringExtra("com.loosafe17see.ali.NotificationTitle");
                String srcId = intent.getStringExtra("com.loosafe17see.ali.NotificationDeviceId");
                // A null or empty title is dropped before any lookup.
                if (message == null || "".equals(message)) {
                    return;
                }
                int type;
                // The title is compared case-insensitively with both the localised string and a
                // fixed English text. Motion gives type 0 and sound gives type 1; any other title
                // returns before anything is stored.
                if (message.equalsIgnoreCase(owner.activity.getString(R.string.homepage_motion_detect))
                        || message.equalsIgnoreCase("Motion detection")) {
                    type = 0; // motion detect
                } else if (message.equalsIgnoreCase(owner.activity.getString(R.string.homepage_audio_detect))
                        || message.equalsIgnoreCase("Sound detection")) {
                    type = 1; // sound detect
                } else {
                    return; // ignore other notifications
                }
                // The item is added to warningItems and the list is redrawn before the camera
                // lookup, so the entry is kept even when the camera is not cached. A missing
                // EventStartTime reads as -1.
                NotificationItem item = new NotificationItem(owner);
                item.type = type;
                item.message = message;
                item.deviceId = srcId;
                item.startTime = intent.getLongExtra("com.loosafe17see.ali.EventStartTime", -1L);
                owner.warningItems.add(item);
                owner.refreshNotifications();
                camera = owner.findCameraInCache(srcId);
                if (camera != null) {
                    // Motion sets the camera's partial-relay flag and sound sets its
                    // SD-card-playback flag. The grid refreshes only when a flag changes from
                    // false to true, and CameraListItemClickListener clears the flag once the last
                    // matching item is removed.
                    if (type == 0 && !camera.isPartialRelay()) {
                        camera.setPartialRelay(true);
                        owner.scheduleGridRefresh();
                    } else if (type == 1 && !camera.isSdCardPlayback()) {
                        camera.setSdCardPlayback(true);
                        owner.scheduleGridRefresh();
                    }
                }
            } else if ("com.loosafe17see.ali.InvalidToken".equalsIgnoreCase(action)) {
                // Login token is no longer valid
                owner.processPasswordChange();
            } else if ("com.loosafe17see.ali.RefreshCamearList".equalsIgnoreCase(action)) {
                // Refresh the camera list
                owner.mergeCameraList(CameraManager.getInstance().getCameraList());
                // The redraw is scheduled only after mergeCameraList has merged CameraManager's
                // current list into the page's items.
                owner.scheduleGridRefresh();
            }

        }

    }

    private void onLoginSuccess() {
    }
}
