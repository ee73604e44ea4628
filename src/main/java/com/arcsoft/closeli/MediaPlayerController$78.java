/*
 * Opens the events screen through the controller's openEvents when the view is clicked.
 */
package com.arcsoft.closeli;

import android.view.View;

class MediaPlayerController$78
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$78(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        mediaPlayerController.openEvents();
    }
}
