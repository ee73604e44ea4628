/*
 * Re-reads the device's update info and rewrites the firmware and embedded app version subtitles
 * by the same rules as setupViews, then shows or hides the update item according to isUpdatable.
 * It touches views, so DeviceDataListener posts it to the UI thread.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

import com.arcsoft.closeli.widget.SettingItemView;
import com.loosafe17see.ali.R;
import com.v2.clsdk.model.DeviceUpdateInfo;

class FirmwareRefreshRunnable implements Runnable {
    final DeviceDataListener listener;

    FirmwareRefreshRunnable(DeviceDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no update info the version subtitles stay as they are, but the update item below is
        // still refreshed.
        DeviceUpdateInfo info = listener.fragment.device.getUpdateInfo();
        if (info != null) {
            String embeddedAppVersion = "";
            String firmwareVersion = "";
            // Type 1 is firmware and type 2 the embedded app; the last entry of each type wins,
            // and a missing type writes an empty string.
            for (DeviceUpdateInfo.CurrentServiceVersion version : info.getCurrentServiceVersionList()) {
                if (version.serviceType == 1) {
                    firmwareVersion = version.serviceVersion;
                }
                if (version.serviceType == 2) {
                    embeddedAppVersion = version.serviceVersion;
                }
            }
            ((SettingItemView) listener.fragment.rootView.findViewById(R.id.camera_details_siv_firmware)).setSubtitleText(firmwareVersion);
            ((SettingItemView) listener.fragment.rootView.findViewById(R.id.camera_details_siv_embedded_app)).setSubtitleText(embeddedAppVersion);
        }

        // The update entry is only shown while the device can be updated
        if (listener.fragment.updateView != null)
            listener.fragment.updateView.setVisibility(listener.fragment.device.isUpdatable() ? View.VISIBLE : View.GONE);
    }
}
