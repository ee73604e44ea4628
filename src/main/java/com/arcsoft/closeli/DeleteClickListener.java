/*
 * Delete button handler: it records a tracker event, stops playback with setPlaying(false), then
 * asks the controller's inner controller to delete the current file.
 */
package com.arcsoft.closeli;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final MediaPlayerController controller;

    DeleteClickListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("Timeline_manager_delete");
        this.controller.setPlaying(false);
        this.controller.controller.deleteCurrentFile();
    }
}
