/*
 * Handles a purchase result for the player. After a refresh, an exception value of 0 marks the
 * camera as on (status 1) and broadcasts the new status with its source id. Any other value shows
 * a failure toast and unchecks the settings switch.
 */
package com.arcsoft.closeli;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class PurchaseResultListener implements PurchaseCallback {
    final MediaPlayerController controller;

    PurchaseResultListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onPurchaseResult(String srcId, int requestType, int subType, Object response, int exception) {
        this.controller.refreshPlayer();
        if (exception == 0) {
            // GONE, so the panel also stops taking layout space.
            this.controller.turnOnPanel.setVisibility(View.GONE);
            this.controller.cameraInfo.setDeviceStatus(1);
            // Receivers get the source id and the status, which is read back from the camera info
            // after being set.
            Intent intent = new Intent("com.loosafe17see.ali.DeviceStatusChange");
            intent.putExtra("com.loosafe17see.ali.src", this.controller.cameraInfo.getSrcId());
            intent.putExtra("com.loosafe17see.ali.DeviceCurrentStatus", this.controller.cameraInfo.getDeviceStatus());
            this.controller.activity.sendBroadcast(intent);
            return;
        }
        DeviceUtils.showToast(this.controller.activity, R.string.common_fail_et);
        this.controller.settingsSwitch.setChecked(false, false);
    }
}
