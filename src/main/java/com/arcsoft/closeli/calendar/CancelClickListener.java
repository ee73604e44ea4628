/*
 * Cancel button of a DateDialog: hides the soft keyboard for the dialog's focused view using the
 * title listener's activity, then cancels the clicked dialog.
 */
package com.arcsoft.closeli.calendar;

import android.content.DialogInterface;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.DateDialog;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    final TitleClickListener parent;
    final DateDialog dialog;

    CancelClickListener(TitleClickListener parent, DateDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceUtils.hideKeyboard(parent.activity, this.dialog.getCurrentFocus());
        // The parameter shadows the field: the clicked dialog is cancelled, while this.dialog only
        // supplies the focused view.
        dialog.cancel();
    }
}
