package com.arcsoft.closeli.ui;

import android.content.DialogInterface;

class UpdateStatusView$2 implements DialogInterface.OnClickListener {

    final UpdateStatusView outer;

    UpdateStatusView$2(UpdateStatusView updatestatusview) {
        outer = updatestatusview;
    }

    /**
     * Only closes the dialog; the outer view is not touched.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
