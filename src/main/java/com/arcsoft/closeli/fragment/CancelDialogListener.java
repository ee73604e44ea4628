/*
 * Negative-button handler for the delete confirmation dialog; it only dismisses the dialog and
 * leaves the device list unchanged.
 */
package com.arcsoft.closeli.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    private final DeviceManageFragment fragment;

    CancelDialogListener(DeviceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
