/*
 * Forwards a click to the controller's handleActionButtonClick. The clicked view is not examined,
 * so all the behaviour lives in that method.
 */
package com.arcsoft.closeli;

import android.view.View;

class MediaPlayerController$65
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$65(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        mediaPlayerController.handleActionButtonClick();
    }
}
