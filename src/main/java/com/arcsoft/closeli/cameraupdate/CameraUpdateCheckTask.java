package com.arcsoft.closeli.cameraupdate;

import android.os.Handler;
import android.os.Looper;

import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.update.UpdateStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the update server, off the main thread, which firmware updates exist for some cameras and
 * which firmware and embedded app versions they run (the camera details show both), and hands the
 * answer to a listener on the main thread. An unanswered check reports an empty list.
 */
class CameraUpdateCheckTask {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<String> cameraIds;
    private final boolean forceCheck;

    CameraUpdateCheckTask(List<String> cameraIds, boolean forceCheck) {
        this.cameraIds = cameraIds;
        this.forceCheck = forceCheck;
    }

    void execute(final CameraUpdateListener listener, final boolean firstCheck, final boolean cameraSettingPage) {
        new Thread("CameraUpdateCheck") {
            @Override
            public void run() {
                List<Integer> types = new ArrayList<Integer>();
                types.add(DeviceUpdateInfo.ServiceType.Firmware.value);
                types.add(DeviceUpdateInfo.ServiceType.App.value);
                UpdateStatus status = null;
                if (cameraIds != null && !cameraIds.isEmpty()) {
                    status = CloudSdk.getInstance().getUpdateStatus(cameraIds, types, null);
                }
                final List<DeviceUpdateInfo> infos = status != null && status.getDeviceList() != null
                        ? status.getDeviceList() : new ArrayList<DeviceUpdateInfo>();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateResult(cameraIds, infos, firstCheck, cameraSettingPage);
                    }
                });
            }
        }.start();
    }
}
