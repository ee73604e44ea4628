package com.arcsoft.privarex;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    DownloadClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Downloads the owner's current cameraData.
     */
    public void onClick(View view) {
        this.owner.downloadRecord(this.owner.cameraData);
    }
}
