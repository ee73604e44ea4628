/*
 * Runs a shared debug toggle from clicks. The first click builds a RepeatingTask and stores it in
 * the controller's shareHelper field, so its state lasts across clicks and across any other
 * listener reading that field. Each click, including the first, calls trigger, and the task's
 * callback switches the player controller's debug info.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.utils.RepeatingTask;
import com.arcsoft.closeli.utils.TaskCallback;

class MediaPlayerController$63
        implements View.OnClickListener {
    final MediaPlayerController mediaPlayerController;

    MediaPlayerController$63(MediaPlayerController mediaPlayerController) {
        this.mediaPlayerController = mediaPlayerController;
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayerController.shareHelper == null) {
            // The task is built only while shareHelper is null, so later clicks reuse the same
            // instance and its configured counts are not reset.
            mediaPlayerController.shareHelper = new RepeatingTask(
                    10, 5000,
                    new TaskCallback() {

                        @Override
                        public void onTriggered() {
                                // The callback checks controller for null each time it fires,
                                // because it may run when no player controller is attached.
                                if (mediaPlayerController.controller != null) {
                                    mediaPlayerController.controller.toggleDebugInfo();
                                }

                        }
                    });
        }

        mediaPlayerController.shareHelper.trigger();
    }
}
