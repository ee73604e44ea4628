/*
 * Handles retry after a failure: it closes this dialog and any open cancel dialog, stops the
 * countdown and polling, and passes "select_model" to setDeviceMac.
 */
package com.arcsoft.closeli.adddevice;

import android.content.DialogInterface;

class RetrySetupDialogListener implements DialogInterface.OnClickListener {

    final AddDeviceConnectingFragment fragment;

    RetrySetupDialogListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (fragment.cancelDialog != null && fragment.cancelDialog.isShowing()) {
            fragment.cancelDialog.cancel();
        }
        fragment.stopCountdown();
        // Handler messages are not cleared here, but the failed and timeout cases that show this
        // dialog already cleared them.
        fragment.cancelPolling();
        fragment.setDeviceMac("select_model");
    }

}
