/*
 * Handles replies to requests sent over the purchase channel. While the fragment is inactive, a
 * reply goes to handlePurchaseResult only when no progress dialog is in use. While active, a reply
 * for this device and command 1793 hides the loading dialog. On result 0 it commits the pending
 * value for sub-command 1, 18 or 36, updates that item's subtitle and broadcasts a name or
 * timezone change; any other result shows a failure toast.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.loosafe17see.ali.R;

/**
 * Response to purchase settings request
 */

class PurchaseResultCallback implements PurchaseCallback {
    final CameraSettingDetailsFragment fragment;

    PurchaseResultCallback(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onPurchaseResult(String srcId, int requestCmd, int requestSubCmd, Object value, int resultCode) {
        if(fragment.isInactive()){
            // With showSettingProgress set, a reply arriving while inactive is dropped rather than
            // applied.
            if (!AppConfig.showSettingProgress) {
                fragment.handlePurchaseResult(srcId, requestCmd, requestSubCmd, value, resultCode);
            }
        } else {
            if (!fragment.device.getSrcId().equalsIgnoreCase(srcId) || requestCmd != 1793) {
                return;
            }

            fragment.hideLoading();
            boolean status = resultCode == 0;
            if (status) {
                if (requestSubCmd == 1) {
                    // The name is committed only here, on success; until then the subtitle showed
                    // the pending name set in onActivityResult.
                    fragment.device.setName(fragment.pendingDeviceName);
                    fragment.deviceNameView.setSubtitleText(fragment.device.getName());

                    Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                    intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
                    intent.putExtra("com.loosafe17see.ali.devicename", fragment.device.getName());
                    fragment.getActivity().sendBroadcast(intent);
                } else if (requestSubCmd == 18) {
                    fragment.settingsInfo.setTimezone(fragment.pendingTimezone);
                    fragment.timezoneView.setSubtitleText(TimeZoneUtils.getZoneNameForValue(fragment.getActivity(), fragment.pendingTimezone));

                    Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
                    intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
                    intent.putExtra("com.loosafe17see.ali.timezone", fragment.pendingTimezone);
                    fragment.getActivity().sendBroadcast(intent);
                } else if (requestSubCmd == 36) {
                    String subtitle = "";
                    // The label is chosen from the pending value before it is stored: 60 and 50
                    // get labels, and any other value clears the subtitle.
                    if (fragment.pendingAntiFlicker == 60) {
                        subtitle = fragment.getString(R.string.setting_details_60hz);
                    } else if (fragment.pendingAntiFlicker == 50) {
                        subtitle = fragment.getString(R.string.setting_details_50hz);
                    }
                    fragment.settingsInfo.setAntiFlicker(fragment.pendingAntiFlicker);
                    fragment.antiFlickerView.setSubtitleText(subtitle);
                }
            } else {
                DeviceUtils.showToast(fragment.getActivity(), R.string.common_setting_failed);
            }
        }
    }
}
