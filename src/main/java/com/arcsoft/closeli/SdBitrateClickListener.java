/*
 * Switches the camera to SD on tap. Unless its HD setting already reads "Off", it sets hdMode to
 * 0, sends command 30 with value 0 and shows the bitrate label as "Off".
 */
package com.arcsoft.closeli;

import android.view.View;

class SdBitrateClickListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    SdBitrateClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        if (!"Off".equalsIgnoreCase(mediaPlayerController.cameraInfo.getHDVideo())) {
            mediaPlayerController.hdMode = 0;
            mediaPlayerController.sendCommand(30, 0);
            mediaPlayerController.showBitrateLabel();
            mediaPlayerController.updateBitrateLabel("Off");
        }
    }
}
