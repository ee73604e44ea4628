/*
 * Handles quit after a failure: it closes this dialog and any cancel dialog still showing, then
 * runs the same teardown as confirm cancel and finishes the activity.
 */
package com.arcsoft.closeli.adddevice;

import android.content.DialogInterface;

class QuitDialogListener implements DialogInterface.OnClickListener {

    final AddDeviceConnectingFragment fragment;

    QuitDialogListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (fragment.cancelDialog != null && fragment.cancelDialog.isShowing()) {
            fragment.cancelDialog.cancel();
        }
        fragment.stopCountdown();
        fragment.cancelPolling();
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.activity.finish();
    }

}
