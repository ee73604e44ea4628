/*
 * Handles the XMPP reply to a device status request. On success the camera is marked on and the
 * change is broadcast. Otherwise a failure toast is shown and the settings switch is turned back
 * off.
 */
package com.arcsoft.closeli;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

class DeviceStatusCallback implements XmppCallback {
    final MediaPlayerController controller;

    DeviceStatusCallback(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onResult(String sn, XmppMessage report, MessageResult result) {
        // Replies that arrive after the activity has started finishing are dropped, so the views
        // of a closing screen are never touched.
        if (!this.controller.activity.isFinishing()) {
            this.controller.refreshPlayer();
            // Result code 0 is success. The turn-on panel is hidden, and status 1 is set and
            // broadcast with this camera's source id.
            if (result.getResponse() == 0) {
                this.controller.turnOnPanel.setVisibility(View.GONE);
                this.controller.cameraInfo.setDeviceStatus(1);
                Intent intent = new Intent("com.loosafe17see.ali.DeviceStatusChange");
                intent.putExtra("com.loosafe17see.ali.src", this.controller.cameraInfo.getSrcId());
                intent.putExtra("com.loosafe17see.ali.DeviceCurrentStatus", this.controller.cameraInfo.getDeviceStatus());
                this.controller.activity.sendBroadcast(intent);
                return;
            }
            // Every nonzero response ends here. The switch is unchecked so it no longer shows the
            // camera as on.
            DeviceUtils.showToast(this.controller.activity, R.string.common_fail_et);
            this.controller.settingsSwitch.setChecked(false, false);
        }
    }
}
