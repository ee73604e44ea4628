/*
 * Switches the player's bitrate to automatic when tapped: unless the camera's HD video setting
 * already reads "Auto" in any case, it sets hdMode to 2, sends command 30 with value 2 and labels
 * the bitrate "Auto".
 */
package com.arcsoft.closeli;

import android.view.View;

class AutoBitrateClickListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    AutoBitrateClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        if (!"Auto".equalsIgnoreCase(mediaPlayerController.cameraInfo.getHDVideo())) {
            mediaPlayerController.hdMode = 2;
            mediaPlayerController.sendCommand(30, 2);
            mediaPlayerController.showBitrateLabel();
            mediaPlayerController.updateBitrateLabel("Auto");
        }
    }
}
