/*
 * A touch handler for the snapshot control. Every touch event restarts the controller's auto-hide
 * timer, and a snapshot is taken when the finger lifts while the snapshot button is enabled.
 */
package com.arcsoft.closeli;

import android.view.MotionEvent;
import android.view.View;

class MediaPlayerController$76
        implements View.OnTouchListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$76(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Reset the delayed hiding of the controller view.
        if (AppConfig.controllerHideDelay > 0) {
            // The pending message is removed before it is re-sent, so each touch pushes the hide
            // back by a full delay and never queues two.
            mediaPlayerController.uiHandler.removeMessages(10013);
            mediaPlayerController.uiHandler
                    .sendEmptyMessageDelayed(10013, AppConfig.controllerHideDelay);
        }

        if (mediaPlayerController.hemuSnapshotButton.isEnabled()) {
            // Only ACTION_UP takes a snapshot, so one press-and-release gives one snapshot, even
            // though the down and move events also pass through here.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mediaPlayerController.takeSnapshot();
            }
        }

        // Returning true consumes every event, which keeps the ACTION_UP arriving here.
        return true;
    }
}
