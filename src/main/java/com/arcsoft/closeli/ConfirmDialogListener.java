/*
 * Dialog button handler that sends the controller's camera command whichever button is pressed.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final MediaPlayerController controller;

    ConfirmDialogListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.controller.sendCameraCommand();
    }
}
