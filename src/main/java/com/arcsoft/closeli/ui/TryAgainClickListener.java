/*
 * On click, cancels the camera's pending update through shareInfo, tells the callback of the
 * cancel when one is set, and closes the alert dialog.
 */
package com.arcsoft.closeli.ui;

import android.app.AlertDialog;
import android.view.View;

class TryAgainClickListener implements android.view.View.OnClickListener {

    final UpdateStatusView outer;
    final AlertDialog       dialog;

    TryAgainClickListener(UpdateStatusView updatestatusview, AlertDialog alertdialog) {
        outer = updatestatusview;
        dialog = alertdialog;
    }

    public void onClick(View view) {
        outer.shareInfo.cancelUpdate();
        if (outer.callback != null) {
            outer.callback.onCancel();
        }
        dialog.dismiss();
    }
}
