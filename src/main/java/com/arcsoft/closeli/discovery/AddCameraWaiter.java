/*
 * Waits for a newly added camera or gateway to show up on the server and reports the outcome to
 * the owning fragment's handler. start() first runs a one-off thread that, for setup type 1,
 * records the camera settings in the add-device log and starts smart link. If the controller is
 * connected, it then launches a polling thread that reloads the server list every 15 seconds and
 * compares it with a snapshot taken when polling began. The polling thread writes owner.srcId (and
 * owner.cameraInfo for cameras) and finally sends message 1 or 2. stop() clears the waiting flag
 * and the thread reference, which every poll checks through isCurrent(), and stops smart link.
 */
package com.arcsoft.closeli.discovery;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.iot.result.IOTGateWayListResult;
import com.privarex.smartlink.SmartLinkManager;
import com.v2.clsdk.qrcode.WifiEncryption;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;
import com.v2.clsdk.model.ICameraInfo;

import java.util.List;

class AddCameraWaiter {

    private static final String TAG = "AddCameraWaitingFragment";

    /**
     * Snapshot of the controller's camera list taken when polling starts; a server camera whose
     * srcId is not in it counts as new.
     */
    List<ICameraInfo> cameraList;
    List<IOTGateWayInfo> gatewayList;
    /**
     * Volatile because the polling thread reads it while the UI side sets it in start() and
     * stop().
     */
    volatile boolean waiting;
    final AddCameraWaitingFragment owner;
    /**
     * Identity of the live polling thread; stop() nulls it so an older thread fails isCurrent()
     * and ends on its next check.
     */
    private volatile Thread waitingThread;

    AddCameraWaiter(AddCameraWaitingFragment addCameraWaitingFragment) {
        super();
        owner = addCameraWaitingFragment;
        waiting = false;
    }

    /**
     * Calling this while already waiting does nothing, so a second call cannot start a second
     * poller or a second smart link.
     */
    public void start() {
        if (waiting) {
            return;
        }
        ELKLogger.getInstance().getOrCreateLog(20003L).addAckTime();
        // The smart-link thread is started before the connection check, so broadcasting begins
        // even when start() returns early to wait for the camera.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only setup type 1 uses smart link; other types skip straight to the connection
                // check.
                if(owner.getController().getSetupType() == 1){
                    final String print_message = owner.getController().getCameraSettings().toString();
                    if(!TextUtils.isEmpty(print_message)){
                        if (AppConfig.debug) {
                            Logger.log(TAG, "print_message is " + print_message);
                        }
                        // record the smart link content in the add-device log
                        Object obj = ELKLogger.getInstance().getOrCreateLog(20003L).getContents();
                        // The log contents are expected to be an ELKAddDevice; when there are
                        // none, the content is simply not recorded and smart link still starts.
                        ELKAddDevice device_add = null;
                        if (obj != null) {
                            device_add = (ELKAddDevice) obj;
                        }
                        if (device_add != null) {
                            device_add.setContent(print_message);
                        }

                        SmartLinkManager.getInstance().startSmartLink(print_message,
                                owner.getController().getCameraSettings().getSsid(), owner.getController().getCameraSettings().getPassword(),
                                WifiEncryption.Visible.getValue(), 1, 1);

                        Logger.log(TAG, "start  mSlink!");
                    }

                }
            }
        }).start();

        // When not connected, no poller starts and message 2 is posted after 120000 ms (two
        // minutes); waiting stays false, so start() can be called again.
        if (!owner.getController().isConnected()) {
            Logger.log(TAG, "332---return and wait camera online");
            owner.handler.sendEmptyMessageDelayed(2, 120000L);
            return;
        }

        waiting = true;
        if (owner.isAddGateway)
            startGatewayWaiting();
        else
            startCameraWaiting();
    }

    /**
     * Can be called when not waiting; it still stops smart link.
     */
    public void stop() {
        if (waiting) {
            waiting = false;
            waitingThread.interrupt();
            waitingThread = null;
        }
        SmartLinkManager.getInstance().stopSmartLink();
    }

    private boolean isCurrent() {
        // Both checks are needed: waiting goes false on stop(), and the thread comparison rejects
        // a poller left over from an earlier start().
        return waiting && waitingThread == Thread.currentThread();
    }

    // polls the server until a camera that was not in the previous list shows up
    private void startCameraWaiting() {
        // The snapshot is taken before the poller starts, so a camera added during the first
        // 15-second sleep is still seen as new.
        cameraList = owner.getController().getCameraList();
        waitingThread = new Thread(new Runnable() {
            public void run() {
                long threadId = System.currentTimeMillis();
                // Setup type 1 allows 180000 ms and other types 120000 ms; with a 15-second sleep
                // per round that is at most about twelve or eight rounds.
                long endTime = threadId + (owner.getController().getSetupType() == 1 ? 180000 : 120000);
                Logger.log(TAG, String.format("Do in background to check camera list, session=[%s]", threadId));
                boolean findNew = false;
                CameraManager cameraManager = CameraManager.getInstance();
                do {
                    // SystemClock.sleep does not return early on interrupt, so a cancelled wait is
                    // only noticed at the isCurrent() check after the load.
                    SystemClock.sleep(15000L);

                    Logger.log(TAG, String.format("Get camera list start, session=[%s]", threadId));
                    cameraManager.loadCamerasFromServer();
                    Logger.log(TAG, String.format("Get camera list end, session=[%s]", threadId));

                    if (!isCurrent()) {
                        Logger.log(TAG, String.format("Check camera list is cancelled, session=[%s]", threadId));
                        break;
                    }

                    List<CameraDevice> currentCameras = cameraManager.getCameraList();
                    for (CameraDevice current : currentCameras) {
                        // A srcId already set on the owner narrows the search to that one camera;
                        // the snapshot is then not consulted.
                        if (!TextUtils.isEmpty(owner.srcId)) {
                            if (owner.srcId.equalsIgnoreCase(current.getSrcId())) {
                                Logger.log(TAG, String.format("Find new camera, name=[%s], id=[%s]",
                                        current.getName(), owner.srcId));
                                owner.cameraInfo = current;
                                findNew = true;
                            }
                            continue;
                        }

                        // Example: snapshot [A, B], server returns [A, B, C]; A and B match and
                        // are skipped, C is new, so srcId becomes C.
                        boolean cameraExisted = false;
                        for (ICameraInfo old : cameraList) {
                            cameraExisted = current.getSrcId().equalsIgnoreCase(old.getSrcId());
                            if (cameraExisted) {
                                break;
                            }
                        }
                        if (cameraExisted) {
                            continue;
                        }

                        Logger.log(TAG, String.format("Find new camera, session=[%s], name=[%s], id=[%s]",
                                threadId, current.getName(), current.getSrcId()));
                        // The loop keeps scanning after a match, so if several cameras are new the
                        // last one wins.
                        owner.srcId = current.getSrcId();
                        owner.cameraInfo = current;
                        findNew = true;
                    }
                    Logger.log(TAG, String.format("Have not found new camera -_-!!, session=[%s]", threadId));
                } while (!findNew && isCurrent() && System.currentTimeMillis() < endTime);

                // Stops smart link whether the wait found something or timed out; a cancelled
                // wait leaves that to stop().
                if (isCurrent()) {
                    SmartLinkManager.getInstance().stopSmartLink();
                }

                // The result goes only by whether owner.srcId is empty: a non-empty srcId sends 1
                // and an empty one sends 2. A srcId set before waiting therefore also sends 1 on
                // timeout.
                if (isCurrent()) {
                    if (TextUtils.isEmpty(owner.srcId)) {
                        owner.handler.sendEmptyMessage(2);
                    } else {
                        owner.handler.sendEmptyMessage(1);
                    }
                }
            }
        }, "AddCameraWaitingThread");
        waitingThread.start();
    }


    // polls the server until a gateway that was not in the local list shows up
    private void startGatewayWaiting() {
        // Gateways whose MAC is not in this local list count as new: a copy, as getGateWayList
        // refills the cached list.
        gatewayList = new java.util.ArrayList<IOTGateWayInfo>(IOTDeviceManager.getLocalGateWayList());
        waitingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long threadId = System.currentTimeMillis();
                long endTime = threadId + (owner.getController().getSetupType() == 1 ? 180000 : 120000);
                Logger.log(TAG, String.format("Do in background to check camera list, session=[%s]", threadId));
                boolean findNew = false;
                do {
                    SystemClock.sleep(15000L);
                    Logger.log(TAG, String.format("Get gateway list start, session=[%s]", threadId));
                    // Reloads gateways from the server; the comparison below is against the copy
                    // taken before this thread started.
                    IOTGateWayListResult result = IOTDeviceManager.getInstance().getGateWayList();
                    Logger.log(TAG, String.format("Get gateway list end, session=[%s]", threadId));

                    if (!isCurrent()) {
                        Logger.log(TAG, String.format("Check gateway list is cancelled, session=[%s]", threadId));
                        break;
                    }

                    for (IOTGateWayInfo current : result.getGateWayList()) {
                        // A known MAC is matched by substring, and on a hit srcId takes the
                        // owner's MAC rather than the gateway's full MAC.
                        if (!TextUtils.isEmpty(owner.macAddress)) {
                            if (current.getGwMac().contains(owner.macAddress)) {
                                Logger.log(TAG, String.format("Find new gateway, mac=[%s], id=[%s]",
                                        current.getGwMac(), owner.srcId));
                                owner.srcId = owner.macAddress;
                                findNew = true;
                            }
                            continue;
                        }

                        boolean gatewayExisted = false;
                        for (IOTGateWayInfo old : gatewayList) {
                            // MACs are compared ignoring case, so a gateway listed with
                            // differently cased hex still counts as existing.
                            gatewayExisted = current.getGwMac().equalsIgnoreCase(old.getGwMac());
                            if (gatewayExisted) {
                                break;
                            }
                        }
                        if (gatewayExisted) {
                            continue;
                        }
                        Logger.log(TAG, String.format("Find new gateway, session=[%s], mac=[%s]",
                                threadId, current.getGwMac()));
                        // For gateways only srcId is set; cameraInfo is left as it was.
                        owner.srcId = current.getGwMac();
                        findNew = true;
                    }
                    Logger.log(TAG, String.format("Have not found new gateway -_-!!, session=[%s]", threadId));
                } while (!findNew && isCurrent() && System.currentTimeMillis() < endTime);


                if (isCurrent()) {
                    SmartLinkManager.getInstance().stopSmartLink();
                }

                // Same outcome rule as the camera wait: an empty srcId sends 2, otherwise 1.
                if (isCurrent()) {
                    if (TextUtils.isEmpty(owner.srcId)) {
                        owner.handler.sendEmptyMessage(2);
                    } else {
                        owner.handler.sendEmptyMessage(1);
                    }
                }
            }
        }, "AddCameraWaitingThread");
        waitingThread.start();
    }
}
