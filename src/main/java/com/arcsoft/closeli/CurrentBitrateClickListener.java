/*
 * Forwards a click to the player controller it was built with. The clicked view is ignored, so one
 * instance can serve several views.
 */
package com.arcsoft.closeli;

import android.view.View;

/**
 * Opens the bitrate controls when the view is clicked.
 */
class CurrentBitrateClickListener
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    CurrentBitrateClickListener(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        mediaPlayerController.showBitrateControls();
    }
}
