/*
 * Click handler that turns on HD for the camera. It sets hdMode to 1, sends command 30 with value
 * 1, and shows the bitrate label reading On.
 */
package com.arcsoft.closeli;

import android.view.View;

class HdBitrateClickListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    HdBitrateClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the setting already reads On in any letter case. A null setting
        // counts as not on.
        if (!"On".equalsIgnoreCase(mediaPlayerController.cameraInfo.getHDVideo())) {
            mediaPlayerController.hdMode = 1;
            mediaPlayerController.sendCommand(30, 1);
            mediaPlayerController.showBitrateLabel();
            mediaPlayerController.updateBitrateLabel("On");
        }
    }
}
