/*
 * Opens the owner's cloud videos directly on click, without recording the tracker event that the
 * favorite button sends.
 */
package com.arcsoft.closeli;

import android.view.View;

class CloudVideosClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    CloudVideosClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        this.owner.openCloudVideos();
    }
}
