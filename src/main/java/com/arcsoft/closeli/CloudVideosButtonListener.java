package com.arcsoft.closeli;

import android.view.View;

class CloudVideosButtonListener implements View.OnClickListener {
    final MediaPlayerController owner;

    CloudVideosButtonListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Tracks the favorite event, then opens the owner's cloud videos.
     */
    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Video_Favorite");
        this.owner.openCloudVideos();
    }
}
