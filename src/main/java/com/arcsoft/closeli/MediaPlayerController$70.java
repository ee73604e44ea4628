/*
 * A dialog button that confirms a setting change. It dismisses the dialog, then sends command 30
 * to the controller, carrying the boolean captured when the listener was built.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class MediaPlayerController$70
        implements DialogInterface.OnClickListener {
    final MediaPlayerController mediaPlayerController;
    final boolean enabled;

    MediaPlayerController$70(MediaPlayerController mediaPlayerController, boolean enabled) {
        this.mediaPlayerController = mediaPlayerController;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The flag is fixed at construction, so each dialog needs its own listener for the value
        // it confirms.
        mediaPlayerController.sendCommand(30, Boolean.valueOf(enabled));
    }
}
