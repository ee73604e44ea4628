/*
 * Handles replies to settings requests sent over XMPP. Replies are ignored unless the fragment is
 * added and the source id matches its device. For command 1793 the loading dialog is hidden and,
 * on response 0, the pending value for sub-command 1, 18 or 36 is committed, its subtitle updated,
 * and a name or timezone change broadcast. Any other response shows a failure toast. Unlike the
 * purchase path there is no branch for an inactive fragment, so a reply arriving while not added
 * is dropped.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

/**
 * Response to xmpp settings request
 */

class XmppResultCallback implements XmppCallback {
    final CameraSettingDetailsFragment fragment;

    XmppResultCallback(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }
    public void onXmppResult(String srcId, XmppMessage request, MessageResult result) {
        if (!fragment.isAdded() || !fragment.device.getSrcId().equalsIgnoreCase(srcId)) {
            return;
        }

        // Replies to other commands pass through without hiding the loading dialog.
        if (result.getRequest() == 1793) {
            fragment.hideLoading();
            boolean status = result.getResponse() == 0;
            if (status) {
                if (result.getSubRequest() == 1) {
                    fragment.device.setName(fragment.pendingDeviceName);
                    fragment.deviceNameView.setSubtitleText(fragment.device.getName());

                    Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
                    intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
                    intent.putExtra("com.loosafe17see.ali.devicename", fragment.device.getName());
                    fragment.getActivity().sendBroadcast(intent);
                } else if (result.getSubRequest() == 18) {
                    fragment.settingsInfo.setTimezone(fragment.pendingTimezone);
                    fragment.timezoneView.setSubtitleText(TimeZoneUtils.getZoneNameForValue(fragment.getActivity(), fragment.pendingTimezone));

                    Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
                    intent.putExtra("com.loosafe17see.ali.src", fragment.device.getSrcId());
                    intent.putExtra("com.loosafe17see.ali.timezone", fragment.pendingTimezone);
                    fragment.getActivity().sendBroadcast(intent);
                } else if (result.getSubRequest() == 36) {
                    String subtitle = "";
                    // 60 and 50 have labels; any other pending value clears the subtitle but is
                    // still stored.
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
