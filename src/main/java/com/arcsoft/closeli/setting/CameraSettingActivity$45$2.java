/*
 * Positive-button listener of the schedule warning dialog built in CameraSettingActivity$45. It
 * holds the requested on/off state and sends it only once the user confirms.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.v2.clsdk.xmpp.SettingsRequest;

class CameraSettingActivity$45$2 implements DialogInterface.OnClickListener {
    final CameraSettingActivity$45 listener;
    final boolean isChecked;

    CameraSettingActivity$45$2(CameraSettingActivity$45 listener, boolean z) {
        this.listener = listener;
        this.isChecked = z;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Analytics.track(CameraAction.CameraTurnOnOff, SetupStep.Step1);
        // The loading indicator is shown only on confirm, because the warning dialog itself sends
        // nothing.
        listener.activity.showLoading();
        if (AppConfig.settingViaServer) {
            // This matches the listener's direct path: setting 1815 is sent with 1 for on and 4
            // for off. It goes through the server when AppConfig.settingViaServer is set, and
            // otherwise as an XMPP command task.
            PurchaseManager.sendRequest(listener.activity.camera.getSrcId(), 1815, -1, Integer.valueOf(this.isChecked ? 1 : 4), listener.activity.settingCallback);
        } else {
            new XmppCommandTask(listener.activity.camera, new SettingsRequest(1815, -1, Integer.valueOf(this.isChecked ? 1 : 4)), listener.activity.xmppSettingCallback).execute(new Void[0]);
        }
    }
}
