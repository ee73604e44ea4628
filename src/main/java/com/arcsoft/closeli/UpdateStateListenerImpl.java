package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.UpdateStateListener;

/**
 * Camera events for the player bar. Event 22 (HD video changed) shows the camera's new HD mode;
 * it may arrive off the UI thread, so the change runs on it.
 */
class UpdateStateListenerImpl implements UpdateStateListener {
    final MediaPlayerController mediaPlayerController;

    UpdateStateListenerImpl(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onUpdateChanged(CameraDevice info, int msg, Object param) {
        if (msg == 22) {
            this.mediaPlayerController.activity.runOnUiThread(new HdModeRunnable(this));
        }
    }
}
