/*
 * Watches the device's update states and, for state 19, refreshes the version text and update item
 * on the UI thread. It does nothing once the activity is finishing or the fragment is being
 * removed or is detached.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.UpdateStateListener;

class DeviceDataListener implements UpdateStateListener {
    final CameraSettingDetailsFragment fragment;

    DeviceDataListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onUpdateChanged(CameraDevice device, int state, Object params) {
        if (fragment.activity == null || fragment.activity.isFinishing() || fragment.isRemoving() || fragment.isDetached()) {
            return;
        }

        if (state == 19) {
            fragment.activity.runOnUiThread(new FirmwareRefreshRunnable(this));
        }
    }
}
