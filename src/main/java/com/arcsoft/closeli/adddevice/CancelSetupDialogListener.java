/*
 * Handles confirm cancel: it dismisses the dialog, stops the countdown and P2P listener, ends
 * polling, drops pending handler messages and finishes the activity.
 */
package com.arcsoft.closeli.adddevice;

import android.content.DialogInterface;

class CancelSetupDialogListener implements DialogInterface.OnClickListener {

    final AddDeviceConnectingFragment fragment;

    CancelSetupDialogListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.stopCountdown();
        fragment.cancelPolling();
        // Without this, the pending timeout message could still fire and show the failure dialog
        // while the activity closes.
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.activity.finish();
    }

}
