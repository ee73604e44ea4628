/*
 * Handles keep waiting by closing the dialog only; no fragment state changes, so the timer, poll
 * and timeout already running carry on.
 */
package com.arcsoft.closeli.adddevice;

import android.content.DialogInterface;

class ContinueWaitDialogListener implements DialogInterface.OnClickListener {

    final AddDeviceConnectingFragment fragment;

    ContinueWaitDialogListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
