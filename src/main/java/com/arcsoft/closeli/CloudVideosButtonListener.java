package com.arcsoft.closeli;

import android.view.View;

class CloudVideosButtonListener implements View.OnClickListener {
    final MediaPlayerController owner;

    CloudVideosButtonListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Opens the owner's cloud videos on any click.
     */
    public void onClick(View view) {
        this.owner.openCloudVideos();
    }
}
