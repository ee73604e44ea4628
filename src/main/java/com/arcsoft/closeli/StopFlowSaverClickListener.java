/*
 * Logs a stop-flow-saver message on click and sends the empty message 10014 to the owner's handler
 * at once, with no delay.
 */
package com.arcsoft.closeli;

import android.view.View;

class StopFlowSaverClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    StopFlowSaverClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        Logger.info("MediaPlayerController", "StopFlowSaver from refresh");
        this.owner.handler.sendEmptyMessage(10014);
    }
}
