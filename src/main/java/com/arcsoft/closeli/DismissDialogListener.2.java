/*
 * Dialog button handler that dismisses its dialog whatever button is pressed and changes no player
 * state.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MediaPlayerController controller;

    DismissDialogListener(MediaPlayerController livePlayer) {
        this.controller = livePlayer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
