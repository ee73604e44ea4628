package com.arcsoft.closeli.ui;

import android.app.AlertDialog;
import android.view.View;

class UpdateStatusView$3 implements android.view.View.OnClickListener {

    final UpdateStatusView outer;
    final AlertDialog       dialog;

    UpdateStatusView$3(UpdateStatusView updatestatusview, AlertDialog alertdialog) {
        outer = updatestatusview;
        dialog = alertdialog;
    }

    /**
     * Cancels the camera update, notifies the listener if one is set, then closes the dialog.
     */
    public void onClick(View view) {
        outer.camera.cancelUpdate();
        if (outer.listener != null) {
            outer.listener.onCancel();
        }
        dialog.dismiss();
    }
}
