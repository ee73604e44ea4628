/*
 * Reacts to the result of a camera update check by attaching the matching update info to the
 * camera this activity plays and opening the update dialog.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.v2.clsdk.model.DeviceUpdateInfo;

import java.util.List;

class Player1Activity$23 implements CameraUpdateListener {
    final Player1Activity activity;

    Player1Activity$23(Player1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateResult(List<String> srcIds, List<DeviceUpdateInfo> deviceUpdateList, boolean needUpdate, boolean needForceUpdate) {
        // Nothing happens if the activity is finishing, if either list is null, or if the two
        // lists differ in size. srcIds is used only for its size; matching is done against each
        // entry's own source id, ignoring case.
        if (!this.activity.isFinishing() && srcIds != null && deviceUpdateList != null) {
            int length = srcIds.size();
            if (length == deviceUpdateList.size()) {
                for (int i = 0; i < length; i++) {
                    // Only the first matching entry is used, because the return ends the scan.
                    if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(deviceUpdateList.get(i).getSrcId())) {
                        this.activity.cameraInfo.setUpdateInfo(deviceUpdateList.get(i));
                        this.activity.showUpdateDialog();
                        return;
                    }
                }
            }
        }
    }
}
