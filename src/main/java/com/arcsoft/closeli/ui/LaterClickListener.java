/*
 * Closes the update alert dialog it was built with when clicked; nothing else happens to the
 * update status view.
 */
package com.arcsoft.closeli.ui;

import android.app.AlertDialog;
import android.view.View;

class LaterClickListener implements android.view.View.OnClickListener {

    final UpdateStatusView outer;
    final AlertDialog       dialog;

    LaterClickListener(UpdateStatusView updatestatusview, AlertDialog alertdialog) {
        outer = updatestatusview;
        dialog = alertdialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
