/*
 * When the view is clicked, records the "1_Video_Favorite" tracker event and then opens the cloud
 * videos list through the controller.
 */
package com.arcsoft.closeli;

import android.view.View;

class MediaPlayerController$79
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$79(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {

        IPCamApplication.getTracker().trackEvent("1_Video_Favorite");
        mediaPlayerController.openCloudVideos();
    }
}
