/*
 * Handles clicks on a checkable talk button. Unchecking it hides the controller's audio tips.
 * Checking it goes further only when the microphone permission check passes; it then records a
 * tracking event and refreshes the controller's sensor state.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.widget.CompoundButton;

import com.arcsoft.closeli.utils.PermissionUtils;

class AudioTalkClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    AudioTalkClickListener(MediaPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // "Stop talking" ends the talk.
        if (!((CompoundButton) v).isChecked()) {
            controller.hideAudioTips();
            return;
        }
        // The tracking event and the sensor refresh run only when this permission check returns
        // true.
        if (PermissionUtils.checkAndRequestPermissions(controller.activity, PermissionUtils.MICROPHONE_PERMISSIONS,
                3)) {
            IPCamApplication.getTracker().trackEvent(
                    "1_Video_AudioTalk");

            controller.refreshSensorState();
        }
    }
}
