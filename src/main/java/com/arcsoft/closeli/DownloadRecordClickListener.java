package com.arcsoft.closeli;

import android.view.View;

class DownloadRecordClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    DownloadRecordClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Opens the event save editor at the owner's current cameraData; nothing without one.
     */
    public void onClick(View view) {
        if (this.owner.cameraData != null) {
            this.owner.openEventEditor(this.owner.cameraData.getStartTime());
        }
    }
}
