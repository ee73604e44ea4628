/*
 * Dismisses the dialog its button belongs to and does nothing else.
 */
package com.arcsoft.closeli.ui;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final UpdateStatusView outer;

    DialogOkListener(UpdateStatusView updatestatusview) {
        outer = updatestatusview;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
