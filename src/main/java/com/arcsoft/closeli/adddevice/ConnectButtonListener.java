/*
 * Opens the fragment's cancel dialog; the countdown, polling and timeout keep running while it is
 * shown.
 */
package com.arcsoft.closeli.adddevice;

import android.view.View;

class ConnectButtonListener implements View.OnClickListener {

    final AddDeviceConnectingFragment fragment;

    ConnectButtonListener(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        fragment.showCancelDialog();
    }
}
