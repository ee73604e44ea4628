/*
 * Receives the app's broadcasts for the home camera list page and updates that page to match,
 * picking a branch by comparing the action without regard to case. Most branches look a camera up
 * with findCameraBySrcId, change it, redraw the list with refreshCameraListView and store the
 * change through CameraListPresenter.syncCamera or the page's cameraDatabase. Other branches drive
 * P2P network state and login, add new cameras to the device manager, collect motion and sound
 * notifications, or send the user back to login. A missing or empty action is ignored.
 */
package com.arcsoft.closeli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.base.page.CameraListPresenter;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PurchaseUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentMap;

class DeviceEventReceiver extends BroadcastReceiver {
    /**
     * The page whose lists, handlers and flags every branch reads and changes.
     */
    final MainPhonePage homePage;

    DeviceEventReceiver(MainPhonePage homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("com.loosafe17see.ali.NetworkStateChanged")) {
                // A missing state extra counts as connected; while the page is paused neither
                // state reaches P2pManager.
                if (intent.getBooleanExtra("com.loosafe17see.ali.NetworkCurrentState", true)) {
                    Logger.info("MainPhonePage", "network reconnected2!!!");
                    if (!this.homePage.pausedFlag) {
                        P2pManager.getInstance().setNetworkStatus(true);
                        return;
                    }
                    return;
                }
                Logger.info("MainPhonePage", "network disconnected2!!!");
                if (!this.homePage.pausedFlag) {
                    P2pManager.getInstance().setNetworkStatus(false);
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.SetDeviceName")) {
                String did = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                String name = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.devicename");
                // Both extras are required, and a source id not in the list changes nothing.
                if (did != null && name != null) {
                    CameraDevice camera = this.homePage.findCameraBySrcId(did);
                    if (camera != null) {
                        camera.setName(name);
                        this.homePage.refreshCameraListView();
                        CameraListPresenter.syncCamera(this.homePage.activity, camera);
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.GetDevicePreview")) {
                boolean result = intent.getBooleanExtra("com.loosafe17see.ali.OperationResult", false);
                String srcId = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                CameraDevice cameraDevice = this.homePage.findCameraBySrcId(srcId);
                Logger.info("MainPhonePage", String.format("P2PThumbnail type = [%s]", new Object[]{intent.getStringExtra("com.loosafe17see.ali.GetDevicePreviewType")}));
                // A successful fetch of a listed camera's thumbnail is decoded on uiHandler with
                // its path and cache flag.
                if (result) {
                    String thumbnailPath = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.path");
                    boolean isCached = intent.getBooleanExtra("com.loosafe17see.ali.thumbnailcache", false);
                    if (cameraDevice != null) {
                        this.homePage.uiHandler.post(new ThumbnailDecodeRunnable(this, thumbnailPath, cameraDevice, isCached));
                        Logger.info("MainPhonePage", String.format("P2PThumbnail isSupportP2PThumbnail = [%s]", new Object[]{Boolean.valueOf(cameraDevice.isSupportP2PThumbnail())}));
                    }
                } else if ("Relay".equalsIgnoreCase(intent.getStringExtra("com.loosafe17see.ali.GetDevicePreviewType")) && cameraDevice != null && cameraDevice.isSupportP2PThumbnail()) {
                    Logger.info("MainPhonePage", "P2PThumbnail\uff1asend get thumbnail via relay fail");
                    this.homePage.cameraManager.removeTask(srcId);
                    this.homePage.cameraManager.addTask(cameraDevice);
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.DeleteCamera")) {
                String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
                String devicename = intent.getStringExtra("com.loosafe17see.ali.devicename");
                // The expired-purchase alert for the id is dropped before the row, and the toast
                // names the device from the devicename extra.
                PurchaseUtils.removeExpiredAlert(this.homePage.activity, srcId);
                this.homePage.removeItemBySrcId(srcId);
                DeviceUtils.showToast(this.homePage.activity, String.format(this.homePage.getResString(R.string.homepage_camera_removed_tips), new Object[]{devicename}));
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.AddCamera")) {
                boolean result2 = intent.getBooleanExtra("com.loosafe17see.ali.ConfigResult", false);
                Logger.info("MainPhonePage", "Received broadcast to add new device, result=" + result2);
                // Nothing is added unless the sender reports ConfigResult as true.
                if (result2) {
                    String did2 = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.src");
                    String title = (String) intent.getCharSequenceExtra("com.loosafe17see.ali.Title");
                    String dev_id = intent.getStringExtra("com.loosafe17see.ali.did");
                    String devfeature = intent.getStringExtra("com.loosafe17see.ali.feature");
                    // A missing DVR service id defaults to -1 and a missing DVR status to 0.
                    int dvrserviceId = intent.getIntExtra("com.loosafe17see.ali.DvrServiceId", -1);
                    String dvrservicename = intent.getStringExtra("com.loosafe17see.ali.DvrServiceName");
                    int dvrstatus = intent.getIntExtra("com.loosafe17see.ali.DvrStatus", 0);
                    // In every mode except 1, a non-empty id that P2pManager does not take for a
                    // device id is rewritten, so "ABC123" becomes "xxxxS_ABC123".
                    if (AppConfig.FeatureFlags.getMode() != 1) {
                        Logger.info("MainPhonePage", "Received broadcast to add new device, srcId=" + did2);
                        Logger.info("MainPhonePage", "Received broadcast to add new device, not exist in p2p");
                        // Ids that are not recognized as device ids get the "xxxxS_" prefix
                        if (!TextUtils.isEmpty(did2)) {
                            if (!P2pManager.isDeviceId(did2)) {
                                did2 = "xxxxS_" + did2;
                            }
                        }
                        Logger.info("MainPhonePage", "Received broadcast to add new device, srcId changed:" + did2);
                    }
                    // A camera is created only when the possibly rewritten id passes isDeviceId
                    // and no listed camera already has it, so a repeated broadcast adds nothing.
                    if (P2pManager.isDeviceId(did2) && this.homePage.findCameraBySrcId(did2) == null) {
                        Logger.info("MainPhonePage", "TestStatus not exist!");
                        CameraDevice camera2 = new CameraDevice(this.homePage.cloudCookie, 1000);
                        camera2.setSrcId(did2);
                        camera2.setDid(dev_id);
                        camera2.setServiceId(dvrserviceId);
                        camera2.setServiceName(dvrservicename);
                        camera2.setDvrStatus(dvrstatus);
                        camera2.setName(title);
                        camera2.parseDescription(devfeature);
                        ConcurrentMap<String, String> deviceNameMap = P2pManager.getInstance().getNameMap();
                        // Recording is set when the P2P name map is missing or has no entry for
                        // the id; CameraOnlineRunnable clears it once that camera comes online.
                        if (deviceNameMap == null || !deviceNameMap.containsKey(camera2.getSrcId())) {
                            camera2.setRecording(true);
                        }
                        // The device manager gets the camera before the update check, client check
                        // and preview task run, and before the rows are rebuilt from its list.
                        this.homePage.deviceManager.updateCamera(camera2);
                        UpdateManager.checkUpdate(camera2.getSrcId(), this.homePage.updateCallback);
                        this.homePage.checkClientUpdate();
                        this.homePage.updateDevicePreviewTask(0, 0);
                        // The rows are held apart from the manager's list: the new camera gets one.
                        this.homePage.updateCameraItems(this.homePage.deviceManager.getCameraList());
                        this.homePage.refreshCameraListView();
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.logincompleted")) {
                // Login results are ignored entirely while the page is paused.
                if (!this.homePage.pausedFlag) {
                    int commandResult = intent.getIntExtra("com.loosafe17see.ali.resultcode", -1);
                    boolean isExtraPrivilege = intent.getBooleanExtra("com.loosafe17see.ali.ignoreresult", false);
                    // Result -20 quits to login unless ignoreresult is set; with ignoreresult, -20
                    // falls to the branch below and is only logged.
                    if (commandResult == -20 && !isExtraPrivilege) {
                        this.homePage.quitToLoginOnPasswordChanged();
                    } else if (commandResult != 0) {
                        if (!isExtraPrivilege) {
                            Logger.info("MainPhonePage", "p2p login failed, try to relogin: " + commandResult);
                            // A relogin needs either a user id or both cookie and token; otherwise
                            // the log records only which of cookie and token is set.
                            if (TextUtils.isEmpty(this.homePage.cloudUserId) && (TextUtils.isEmpty(this.homePage.cloudCookie) || TextUtils.isEmpty(this.homePage.cloudToken))) {
                                Logger.info("MainPhonePage", String.format("start to relogin LogOn failed, invalid args: %s, %s", new Object[]{TextUtils.isEmpty(this.homePage.cloudCookie) ? "empty" : "set", TextUtils.isEmpty(this.homePage.cloudToken) ? "empty" : "set"}));
                                return;
                            }
                            // Result -2 logs out of P2P before the relogin thread starts; other
                            // failures relogin without logging out.
                            if (commandResult == -2) {
                                P2pManager.getInstance().logout();
                            }
                            // The relogin runs on its own thread, so onReceive returns at once.
                            new Thread(new P2pReloginRunnable(this)).start();
                            return;
                        }
                        Logger.info("MainPhonePage", "ignore p2p login result: " + commandResult);
                    } else {
                        handleNothing();
                    }
                }
            } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
                // The adapter is checked for null; without one this broadcast does nothing.
                if (this.homePage.cameraAdapter != null) {
                    this.homePage.cameraAdapter.notifyDataSetChanged();
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.close.activities")) {
                this.homePage.loadingFlag = true;
                this.homePage.activity.finish();
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpdateCameraStubStatus")) {
                String btDeviceID = intent.getStringExtra("com.loosafe17see.ali.src");
                int cameraStubStatus = intent.getIntExtra("com.loosafe17see.ali.CameraStubStatus", -1);
                // An empty id or a negative status, including the -1 default for a missing extra,
                // is ignored.
                if (!TextUtils.isEmpty(btDeviceID) && cameraStubStatus >= 0) {
                    this.homePage.setCameraStatus(btDeviceID, cameraStubStatus);
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.UpdateCameraFirmware")) {
                String did3 = intent.getStringExtra("com.loosafe17see.ali.src");
                if (!TextUtils.isEmpty(did3)) {
                    CameraDevice cameraDevice = this.homePage.findCameraBySrcId(did3);
                    if (cameraDevice != null) {
                        // The camera is marked as updating and its row redrawn; nothing is written
                        // to storage here.
                        cameraDevice.startUpdate();
                        this.homePage.refreshCameraListView();
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.DeviceStatusChange")) {
                int devicecurrentstatus = intent.getIntExtra("com.loosafe17see.ali.DeviceCurrentStatus", -1);
                // -1 is the default for a missing status extra, so such broadcasts are ignored;
                // otherwise the status is set, the list redrawn and the camera synced.
                if (devicecurrentstatus != -1) {
                    String did4 = intent.getStringExtra("com.loosafe17see.ali.src");
                    CameraDevice cameraDevice = this.homePage.findCameraBySrcId(did4);
                    if (cameraDevice != null) {
                        cameraDevice.setDeviceStatus(devicecurrentstatus);
                        this.homePage.refreshCameraListView();
                        CameraListPresenter.syncCamera(this.homePage.activity, cameraDevice);
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.SmbFollowChanged")) {
                String smbsrcId = intent.getStringExtra("com.loosafe17see.ali.src");
                int followtype = intent.getIntExtra("com.loosafe17see.ali.SmbFollowType", -1);
                // A follow type of -1, the default for a missing extra, ends the branch.
                if (followtype != -1) {
                    // The follow type is set on the manager's camera and separately on the camera
                    // of the first row with the same id.
                    CameraDevice device = this.homePage.findCameraBySrcId(smbsrcId);
                    if (device != null) {
                        device.setFollowType(followtype);
                    }
                    Iterator it = this.homePage.cameraItems.iterator();
                    while (it.hasNext()) {
                        CameraHolder holder = (CameraHolder) it.next();
                        if (holder.camera.getSrcId().equalsIgnoreCase(smbsrcId)) {
                            holder.camera.setFollowType(followtype);
                            // The list redraws only when a row matches; a manager camera without a
                            // row is updated silently.
                            this.homePage.refreshCameraListView();
                            return;
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.SetDeviceTimeZone")) {
                String did5 = intent.getStringExtra("com.loosafe17see.ali.src");
                String newTimezone = intent.getStringExtra("com.loosafe17see.ali.timezone");
                // Both extras are required, and an unlisted camera is skipped.
                if (did5 != null && newTimezone != null) {
                    CameraDevice item = this.homePage.findCameraBySrcId(did5);
                    if (item != null) {
                        item.setTimeZone(newTimezone);
                        // The time zone is saved through the page's cameraDatabase rather than
                        // syncCamera, and no row is redrawn.
                        this.homePage.cameraDatabase.saveCamera(item);
                    }
                }
            } else if (action.equalsIgnoreCase("com.loosafe17see.ali.ReceivedNotification")) {
                boolean isInstalling = UpdateManager.isForcedDownloading();
                // Notifications are dropped while a forced update download runs.
                if (!isInstalling) {
                    String title2 = intent.getStringExtra("com.loosafe17see.ali.NotificationTitle");
                    String msg = intent.getStringExtra("com.loosafe17see.ali.NotificationMessage");
                    String srcId2 = intent.getStringExtra("com.loosafe17see.ali.NotificationDeviceId");
                    if (!(title2 == null || "".equals(title2))) {
                        int type = 2;
                        // Titles match either the localized string or the English text, ignoring
                        // case: motion gives 0, sound gives 1, and any other title stays 2 and is
                        // dropped.
                        if (title2.equalsIgnoreCase(this.homePage.activity.getString(R.string.homepage_motion_detect)) || title2.equalsIgnoreCase("Motion detection")) {
                            type = 0;
                        } else if (title2.equalsIgnoreCase(this.homePage.activity.getString(R.string.homepage_audio_detect)) || title2.equalsIgnoreCase("Sound detection")) {
                            type = 1;
                        }
                        if (type == 0 || type == 1) {
                            // The message field holds the title and the time field holds the
                            // notification message.
                            NotificationItem item2 = new NotificationItem(this.homePage);
                            item2.type = type;
                            item2.message = title2;
                            item2.time = msg;
                            item2.cameraSrcId = srcId2;
                            // Each qualifying notification is appended to warningList before
                            // refreshNotification redraws it.
                            this.homePage.warningList.add(item2);
                            this.homePage.refreshNotification();
                            CameraDevice notificationCamera = this.homePage.findCameraBySrcId(srcId2);
                            if (notificationCamera != null) {
                                // Motion sets the camera's partialRelay flag and sound sets its
                                // sdCardPlayback flag; each redraws the list only when the flag
                                // was off.
                                if (type == 0) {
                                    if (!notificationCamera.isPartialRelay()) {
                                        notificationCamera.setPartialRelay(true);
                                        this.homePage.refreshCameraListView();
                                    }
                                } else if (type == 1 && !notificationCamera.isSdCardPlayback()) {
                                    notificationCamera.setSdCardPlayback(true);
                                    this.homePage.refreshCameraListView();
                                }
                            }
                        }
                    }
                }
            } else if ("com.loosafe17see.ali.InvalidToken".equalsIgnoreCase(action)) {
                // An invalid token goes straight to login with no result code checks.
                this.homePage.quitToLoginOnPasswordChanged();
            } else if ("com.loosafe17see.ali.RefreshCamearList".equalsIgnoreCase(action)) {
                // Rows are rebuilt from CameraManager's list and the view redrawn.
                this.homePage.updateCameraItems(CameraManager.getInstance().getCameraList());
                this.homePage.refreshCameraListView();
            }
        }
    }

    /**
     * The branch for login result 0; it changes nothing.
     */
    private void handleNothing() {
    }
}
