/*
 * Applies a camera's reply to a settings-switch request to that camera and its switch, in the same
 * way as the purchase callback does.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.storage.CameraStorage;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

class SettingsSwitchXmppCallback implements XmppCallback {
    final MainTabletPage page;
    final SettingsSwitch distinctionSwitch;
    final CameraDevice item;

    SettingsSwitchXmppCallback(MainTabletPage page, SettingsSwitch distinctionSwitch, CameraDevice info) {
        this.page = page;
        this.distinctionSwitch = distinctionSwitch;
        this.item = info;
    }

    @Override
    public void onResponse(String deviceId, XmppMessage request, MessageResult response) {
        // The reply is handled when the activity is null or not finishing. Once a present activity
        // is finishing, the reply is ignored.
        if(page.activity == null || !page.activity.isFinishing()) {
            page.dismissLoadingDialog();
            // Response 0 hides the switch, sets status 1, saves the camera and redraws. Any other
            // response shows a failure toast and unchecks the switch.
            if (response.getResponse() == 0) {
                distinctionSwitch.setVisibility(View.GONE);
                item.setDeviceStatus(1);
                CameraStorage.saveCamera(page.activity,item);
                page.scheduleGridRefresh();
            } else {
                DeviceUtils.showToast(page.activity, R.string.common_fail_et);
                distinctionSwitch.setChecked(false, false);
            }
        }
    }
}
