package com.arcsoft.privarex.calendar;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.DateDialog;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    final TitleClickListener parent;
    final DateDialog dialog;

    CancelClickListener(TitleClickListener parent, DateDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Focus is read from the DateDialog captured at construction; the callback's dialog
        // argument is only cancelled.
        DeviceUtils.hideKeyboard(parent.activity, this.dialog.getCurrentFocus());
        dialog.cancel();
    }
}
