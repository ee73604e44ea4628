package com.arcsoft.closeli;

import android.app.AlertDialog;
import android.view.View;

class ClearAlertConfirmListener implements View.OnClickListener {
    final MediaPlayerController controller;
    final AlertDialog alertDialog;

    ClearAlertConfirmListener(MediaPlayerController livePlayer, AlertDialog alertDialog) {
        this.controller = livePlayer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // The failed update is cancelled before the dialog closes. Both happen on every click.
        this.controller.cameraInfo.cancelUpdate();
        this.alertDialog.dismiss();
    }
}
