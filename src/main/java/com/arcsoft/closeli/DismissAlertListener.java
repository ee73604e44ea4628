/*
 * Click handler that closes the alert dialog passed at construction and changes nothing else in
 * the player.
 */
package com.arcsoft.closeli;

import android.app.AlertDialog;
import android.view.View;

class DismissAlertListener implements View.OnClickListener {
    final MediaPlayerController controller;
    final AlertDialog alertDialog;

    DismissAlertListener(MediaPlayerController livePlayer, AlertDialog alertDialog) {
        this.controller = livePlayer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.alertDialog.dismiss();
    }
}
