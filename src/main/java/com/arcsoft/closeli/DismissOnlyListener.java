/*
 * Closes the dialog whose button was pressed, ignores the button index and makes no call into the
 * controller.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {
    final MediaPlayerController controller;

    DismissOnlyListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
