/*
 * Turns P2P events about cameras, and about this client itself, into changes on the page. Some
 * events are posted as tasks to page.mainHandler. Others update a camera found with
 * findCameraInCache or in page.cameraItems, then ask for a grid redraw with scheduleGridRefresh or
 * a full list reload with postRefresh. All state it touches belongs to the page: its handler,
 * camera cache and slots, thumbnail loader and the pendingRefresh flag.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppUpdateResponse;

class CameraEventListener implements P2pListener {
    final MainTabletPage page;

    CameraEventListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onDeviceStatus(String device) {
        // Ids that P2pManager accepts as device ids get a CameraOnlineTask. Anything else counts
        // as this client's own online notice and re-arms message 9 at 5000 ms, so a burst of
        // notices leaves one pending message.
        if(P2pManager.isDeviceId(device)) page.mainHandler.post(new CameraOnlineTask(this, device));
        else {
            Logger.log("MainTabletPage", "received self online message");
            page.mainHandler.removeMessages(9);
            page.mainHandler.sendEmptyMessageDelayed(9, 5000);
        }
    }

    @Override
    public void onDeviceLost(String device) {
        page.mainHandler.post(new CameraRemovedTask(this, device));

        // The thumbnail task is dropped right away, while the removal itself waits on the handler;
        // the null check covers a page whose loader is not set.
        if(page.thumbnailLoader != null) {
            page.thumbnailLoader.removeTask(device);
        }

        Logger.log("MainTabletPage", "process delete message because camera is now offline");
        page.postRefresh();
        // In group mode the device monitor is started again after each lost camera.
        if(AppConfig.groupModeEnabled) {
            page.startDeviceMonitor();
        }
    }

    @Override
    public void onEvent(P2pEventType type, Object param) {
        // Additions are ignored while page.pendingRefresh is true. String.valueOf turns a null
        // param into the text "null" rather than failing.
        if(type == P2pEventType.AddNewCamera && !page.pendingRefresh) {
            String device = String.valueOf(param);
            page.mainHandler.post(new XmppAddCheckTask(this, device));
        } else if(type == P2pEventType.DeleteCamera) {
            Logger.log("MainTabletPage", "process delete message sent by xmpp");
            page.postRefresh();
        } else if(type == P2pEventType.ChangePassword) {
            page.processPasswordChange();
        } else if(type == P2pEventType.ServiceExpired || type == P2pEventType.ServiceUpgraded) {
            String device = String.valueOf(param);
            page.mainHandler.post(new AddMessageCheckTask(this, device));
        } else if(type == P2pEventType.DownloadProgress) {
            // The param must be a DownloadProgressInfo or the cast throws. Progress for a source
            // id not in the cache is dropped without a redraw.
            DownloadProgressInfo info = (DownloadProgressInfo) param;
            CameraDevice device = page.findCameraInCache(info.getSrcId());
            if (device != null) {
                device.setDownloadProgress(info);
                page.scheduleGridRefresh();
            }
        } else if(type == P2pEventType.CameraMessage || type == P2pEventType.UpdatingCamera) {
            CameraDevice device;
            //Camera event
            if (param instanceof MessageResult) {
                // Request 4097 is read as an XmppUpdateResponse. Only the response values 0,
                // -1073741566, -1073741564 and -1 are handled; any other value does nothing.
                if(((MessageResult) param).getRequest() == 4097) {//Camera update result
                    Logger.log("TestUpdate", "received update message in main");
                    XmppUpdateResponse response = (XmppUpdateResponse) param;
                    // Response 0 only logs and redraws; it does not change the cached camera.
                    if (response.getResponse() == 0) {
                        device = page.findCameraInCache(response.getSrcId());
                        if (device != null) {
                            Logger.log("MainTabletPage", String.format("item=[%s], response=[%s]", device.getSrcId(), response.getSrcId()));
                            Logger.log("TestUpdate", "set XmppUpdateResponse to: "+device.getName());

                            page.scheduleGridRefresh();
                        }
                    } else if(response.getResponse() == -1073741566) {
                        device = page.findCameraInCache(response.getSrcId());
                        if (device != null) {
                            device.resetToWaitingUpdate();
                            device.setDeviceStatus(5);
                            page.scheduleGridRefresh();
                        }
                        // The full reload runs even when the camera is not in the cache.
                        page.postRefresh();
                    } else if(response.getResponse() == -1073741564) {
                        device = page.findCameraInCache(response.getSrcId());
                        if (device != null) {
                            device.onUpdateCompleted();

                            page.scheduleGridRefresh();
                        }
                        page.postRefresh();
                    } else if(response.getResponse() == -1) {
                        device = page.findCameraInCache(response.getSrcId());
                        // Response -1 is ignored for unknown cameras and for ones still
                        // downloading an update, so a running download keeps its state.
                        if (device != null && !device.isDownloadingUpdate()) {
                            page.postRefresh();
                            device.resetToWaitingUpdate();
                            page.scheduleGridRefresh();
                        }
                    }
                }
            } else if (param instanceof XmppMessage) {
                // Request 4098 walks every slot whose source id matches ignoring case, skipping
                // cameras that are downloading or installing. The value is parsed with parseInt,
                // so a non-numeric value throws NumberFormatException. Status 0 moves a busy
                // camera to status 1, reloads and checks for a camera update. Status 1 reloads
                // only when the camera is not busy. Other values do nothing.
                if(((XmppMessage) param).getRequest() == 4098) {
                    SettingsRequest change = (SettingsRequest) param;
                    for(CameraSlot item : page.cameraItems) {
                        if(item.device.getSrcId().equalsIgnoreCase(change.getSrcId())) {
                            if(!item.device.isDownloadingUpdate() && !item.device.isInstallingUpdate()) {
                                int status = Integer.parseInt(String.valueOf(change.getValue()));
                                if(status == 0) {
                                    if(item.device.isDeviceBusy()) item.device.setDeviceStatus(1);
                                    page.postRefresh();
                                    UpdateManager.checkUpdate(change.getSrcId(), page.cloudListener);
                                } else if (status == 1) {
                                    if(!item.device.isDeviceBusy()) page.postRefresh();
                                }
                            }
                        }
                    }
                } else if(((XmppMessage) param).getRequest() == 1816) {
                    SettingsRequest change = (SettingsRequest) param;
                    device = page.findCameraInCache(change.getSrcId());
                    if(device != null) {
                        int status = Integer.parseInt(String.valueOf(change.getValue()));
                        // The status is written and the grid redrawn only on a change. The
                        // thumbnail task, though, is added for status 1 or removed otherwise on
                        // every message.
                        if(status != device.getDeviceStatus()) {
                            device.setDeviceStatus(status);
                            page.scheduleGridRefresh();
                        }

                        if(status == 1) {
                            page.thumbnailLoader.addTaskWithPath(device, device.getThumbnailURL());
                        } else {
                            page.thumbnailLoader.removeTask(device.getSrcId());
                        }
                    }
                } else if(((XmppMessage) param).getRequest() == 1813) {
                    SettingsRequest change = (SettingsRequest) param;
                    int status = Integer.parseInt(String.valueOf(change.getValue()));
                    // Request 1813 parses the status here, so a bad value throws before any task
                    // is posted; the task receives both the request and the parsed status.
                    page.mainHandler.post(new CameraStatusUpdateTask(this, change, status));
                }
            }
        }
    }
}
