/*
 * Dialog button handler that first dismisses the dialog, then asks the controller to delete the
 * shared camera, for whichever button it is attached to.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DismissAndResetListener implements DialogInterface.OnClickListener {
    final MediaPlayerController controller;

    DismissAndResetListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.controller.deleteSharedCamera();
    }
}
