/*
 * Click listener that hands a tap on the download control to its MediaPlayerController.
 */
package com.arcsoft.closeli;

import android.view.View;

class DownloadRecordClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    DownloadRecordClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    /**
     * Downloads the owner's current cameraData.
     */
    public void onClick(View view) {
        // cameraData is read at tap time, not when the listener is built.
        this.owner.downloadRecord(this.owner.cameraData);
    }
}
