/*
 * Receives P2P callbacks for the main page and routes each one through a single if/else chain on
 * the event type. Camera online, offline and added events are posted as runnables to the page's
 * uiHandler. Update, status and settings messages find the CameraDevice by source id, change it
 * and redraw the list. Password-change and account-removal events send the page back to login.
 * Some branches post work to uiHandler, updateHandler or runOnUiThread, while others call the
 * page's refresh methods directly.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.iot.model.IOTOperate;
import com.arcsoft.closeli.iot.model.IOTOperateWrapper;
import com.arcsoft.closeli.utils.JsonUtils;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppUpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

class P2pStatusListener implements P2pListener {
    final MainPhonePage page;

    P2pStatusListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onDeviceStatus(String deviceID) {
        if (P2pManager.isDeviceId(deviceID)) {
            Logger.info("MainPhonePage", String.format("camera[%s] online message", new Object[]{deviceID}));
            this.page.uiHandler.post(new CameraOnlineRunnable(this, deviceID));
            return;
        }
        Logger.info("MainPhonePage", "received self online message");
        // Removing any pending message 9 before re-sending it keeps only one queued, so repeated
        // self-online notices within 5 seconds push the handling back instead of stacking.
        this.page.uiHandler.removeMessages(9);
        this.page.uiHandler.sendEmptyMessageDelayed(9, 5000);
    }

    @Override
    public void onDeviceLost(String deviceID) {
        // The offline UI update is posted, while the camera manager task removal and
        // updateCameraList(6) run immediately on the calling thread.
        this.page.uiHandler.post(new CameraOfflineRunnable(this, deviceID));
        this.page.cameraManager.removeTask(deviceID);
        Logger.info("MainPhonePage", "process delete message because camera is now offline");
        this.page.updateCameraList(6);
    }

    @Override
    public void onEvent(P2pEventType messageType, Object arg) {
        Logger.info("MainPhonePage", String.format("MessageType = %s, arg = %s", new Object[]{messageType, String.valueOf(arg)}));
        // New-camera events are dropped while the page is paused.
        if (messageType == P2pEventType.AddNewCamera && !this.page.pausedFlag) {
            this.page.uiHandler.post(new CameraAddedRunnable(this, String.valueOf(arg)));
        } else if (messageType == P2pEventType.P2pError) {
            // arg must be an Integer here or the cast throws; only code 1 starts the XMPP address
            // task.
            if (((Integer) arg).intValue() == 1) {
                Logger.warn("MainPhonePage", "receive p2p error, start set xmppIp to p2p");
                new XmppAddressTask(this.page).execute(new Void[0]);
            }
        } else if (messageType == P2pEventType.DeleteCamera) {
            Logger.info("MainPhonePage", "process delete message sent by xmpp");
            String.valueOf(arg);
            this.page.updateCameraList(5);
        } else if (messageType == P2pEventType.ChangePassword) {
            this.page.quitToLoginOnPasswordChanged();
        } else if (messageType == P2pEventType.ServiceUpgraded || messageType == P2pEventType.ServiceExpired) {
            String srcId = String.valueOf(arg);
            // Service changes for cameras not in the page's list are dropped, and known cameras
            // get their info refreshed on updateHandler.
            CameraDevice c = this.page.findCameraBySrcId(srcId);
            if (c != null) {
                this.page.updateHandler.post(new DeviceInfoRefreshRunnable(this, srcId, c));
            }
        } else if (messageType == P2pEventType.DownloadProgress) {
            // The progress is stored on the camera first, so the list redraw that follows can show
            // it.
            DownloadProgressInfo info = (DownloadProgressInfo) arg;
            CameraDevice item = this.page.findCameraBySrcId(info.getSrcId());
            if (item != null) {
                Logger.info("MainPhonePage", String.format("item=[%s], response=[%s]", new Object[]{item.getSrcId(), Long.valueOf(info.getDownloadedSize())}));
                Logger.info("TestUpdate", "set XmppUpdateResponse to: " + item.getName());
                item.setDownloadProgress(info);
                this.page.refreshCameraListView();
            }
        } else if (messageType == P2pEventType.UpdatingCamera) {
            // Each handled response ends with refreshCameraListFromServer(false), even when the camera is
            // not in the list. Other response codes are ignored.
            XmppUpdateResponse event = (XmppUpdateResponse) arg;
            if (event.getResponse() == -1073741566) {
                CameraDevice d = this.page.findCameraBySrcId(event.getSrcId());
                if (d != null) {
                    d.resetToWaitingUpdate();
                    d.setDeviceStatus(5);
                    this.page.refreshCameraListView();
                }
                this.page.refreshCameraListFromServer(false);
            } else if (event.getResponse() == -1073741564) {
                CameraDevice d = this.page.findCameraBySrcId(event.getSrcId());
                if (d != null) {
                    d.onUpdateCompleted();
                    this.page.refreshCameraListView();
                }
                this.page.refreshCameraListFromServer(false);
            } else if (event.getResponse() == -1) {
                // A camera that is still downloading keeps its state for response -1; only the
                // server refresh below runs.
                CameraDevice d = this.page.findCameraBySrcId(event.getSrcId());
                if (d != null && !d.isDownloadingUpdate()) {
                    d.resetToWaitingUpdate();
                    this.page.refreshCameraListView();
                }
                this.page.refreshCameraListFromServer(false);
            }
        } else if (messageType == P2pEventType.CameraMessage) {
            // Only XmppMessage payloads are handled; the request code then decides whether the
            // same object is cast to SettingsRequest or CameraMessageInfo.
            if (!(arg instanceof XmppMessage)) {
                return;
            }
            XmppMessage message = (XmppMessage) arg;
            if (message.getRequest() == 4098) {
                SettingsRequest r = (SettingsRequest) arg;
                CameraDevice d = this.page.findCameraBySrcId(r.getSrcId());
                // Cameras that are downloading or installing an update ignore request 4098.
                if (d != null && !d.isDownloadingUpdate() && !d.isInstallingUpdate()) {
                    // A non-numeric value throws NumberFormatException, which is not caught in
                    // this branch.
                    int value = Integer.parseInt(String.valueOf(r.getValue()));
                    // Value 0 moves a busy camera to status 1, updates the list and checks for
                    // updates; value 1 updates the list only for a camera that is not busy; other
                    // values do nothing.
                    if (value == 0) {
                        if (d.isDeviceBusy()) {
                            d.setDeviceStatus(1);
                        }
                        this.page.updateCameraList(13);
                        UpdateManager.checkUpdate(r.getSrcId(), this.page.updateCallback);
                        this.page.refreshCameraListView();
                    } else if (value == 1 && !d.isDeviceBusy()) {
                        this.page.updateCameraList(13);
                    }
                }
            } else if (message.getRequest() == 1816) {
                SettingsRequest r = (SettingsRequest) arg;
                CameraDevice d = this.page.findCameraBySrcId(r.getSrcId());
                if (d != null) {
                    int status = Integer.parseInt(String.valueOf(r.getValue()));
                    // The list redraw and sync runnable run only when the status changes, but the
                    // task handling below runs on every message.
                    if (status != d.getDeviceStatus()) {
                        d.setDeviceStatus(status);
                        this.page.refreshCameraListView();
                        if (this.page.activity != null) {
                            this.page.activity.runOnUiThread(new CameraSyncRunnable(this, d));
                        }
                    }
                    // Status 1 adds a task for the camera's thumbnail URL; any other status
                    // removes the camera's task.
                    if (status == 1) {
                        this.page.cameraManager.addTaskWithPath(d, d.getThumbnailURL());
                    } else {
                        this.page.cameraManager.removeTask(d.getSrcId());
                    }
                }
            } else if (message.getRequest() == 1813) {
                CameraMessageInfo event2 = (CameraMessageInfo) arg;
                // The value is parsed before posting, so a non-numeric value throws on this thread
                // rather than on the UI thread.
                this.page.uiHandler.post(new CameraStatusRunnable(this, event2, Integer.parseInt(String.valueOf(event2.getValue()))));
            } else if (message.getRequest() == 4100) {
                SettingsRequest event3 = (SettingsRequest) arg;
                CameraDevice d = this.page.findCameraBySrcId(event3.getSrcId());
                if (d != null) {
                    // Only NumberFormatException is caught, and in that case the ratio is left
                    // unchanged.
                    try {
                        d.setMagicZoomRatio(event3.getMagicZoomInfo().getRatio());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (messageType == P2pEventType.AddNewCameraError) {
            // The errorcode string is parsed as an integer, so a missing or non-numeric code
            // throws; only 1112 updates the camera list.
            int error = Integer.valueOf(((JSONObject) arg).optString("errorcode")).intValue();
            Logger.info("MainPhonePage", "main received add new camera error message, error=" + error);
            if (error == 1112) {
                this.page.updateCameraList(4);
            }
        } else if (messageType == P2pEventType.RemoveAccount) {
            this.page.quitToLoginOnAccountRemoved();
        } else if (messageType == P2pEventType.RingCall) {
            String str = String.valueOf(arg);
            Logger.info("MainPhonePage", "gotoRingCallActivity message is " + str);
            CameraDevice cameraInfo;
            try {
                // A JSON parse failure is logged and leaves no camera, so no ring call starts.
                String deviceKey = new JSONObject(str).optString("deviceid");
                cameraInfo = CameraManager.getInstance().getCameraInfo(deviceKey);
            } catch (JSONException e2) {
                Logger.info("MainPhonePage", "JSONException " + e2.toString());
                cameraInfo = null;
            }
            if (cameraInfo != null) {
                String modelNew = cameraInfo.getModel();
                boolean isdoorbell;
                // The check is case-sensitive; only such models start the ring call, and they
                // receive the raw message string.
                if (modelNew.contains("Doorbell")) {
                    isdoorbell = true;
                } else {
                    isdoorbell = false;
                }
                boolean temp_flag = isdoorbell;
                if (temp_flag) {
                    this.page.startEyeplusRingCall(str);
                }
            }
        } else if (messageType == P2pEventType.IotDeviceOperation) {
            IOTOperateWrapper iotOperateWrapper = JsonUtils.fromJson(String.valueOf(arg),
                    IOTOperateWrapper.class);
            // Only a type "1" operation whose result is "success" changes any gateway.
            if ("1".equals(iotOperateWrapper.getType()) && "success".equals(iotOperateWrapper.getOperateInfo
                    ().getResult())) {
                // Only the first gateway whose MAC matches is updated before the loop stops; the
                // adapter is notified even when the operation is neither DEFENCE nor UNDEFENCE.
                for (IOTGateWayInfo gw : this.page.iotGatewayList) {
                    if (iotOperateWrapper.getMac().equals(gw.getGwMac())) {
                        // DEFENCE stores 0 and UNDEFENCE stores 1 as the gateway's defense value.
                        if (IOTOperate.DEFENCE == IOTOperate.getEnum(iotOperateWrapper.getOperateInfo().getOps())) {
                            gw.setDefense(0);
                        } else if (IOTOperate.UNDEFENCE == IOTOperate.getEnum(iotOperateWrapper.getOperateInfo()
                                .getOps())) {
                            gw.setDefense(1);
                        }
                        this.page.cameraAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
