package com.arcsoft.closeli;

import android.view.View;

/**
 * Opens the bitrate controls when the view is clicked.
 */
class MediaPlayerController$59
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$59(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        mediaPlayerController.showBitrateControls();
    }
}
