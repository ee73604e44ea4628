package com.arcsoft.closeli.setting;

import android.view.View;
import android.widget.CompoundButton;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.v2.clsdk.xmpp.SettingsRequest;

class CameraSettingActivity$75 implements CompoundButton.OnCheckedChangeListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$75(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // i holds the value sent: it starts at 1 for on and is set to 0 below when the switch is
        // unchecked.
        int i = 1;
        if (this.activity.cloudRecording.isSelected()) {
            // The revert runs on the handler after this callback has returned.
            this.activity.handler.postDelayed(new CameraSettingActivity$75$1(this, isChecked), 50);
            return;
        }
        int i2;
        int i3;
        this.activity.showLoading();
        View view = this.activity.cloudRecordingOffSchedule;
        // The view shows (0) only when the switch is turned on and the profile reports scheduled
        // cloud recording support; a null profile or cSupport hides it (8).
        if (!isChecked || this.activity.profile == null || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.m_scheduleCloudRecord) {
            i2 = 8;
        } else {
            i2 = 0;
        }
        view.setVisibility(i2);
        // The setting goes either through PurchaseManager or as an XMPP command
        if (AppConfig.sendSettingsByService) {
            String src = this.activity.camera.getSrcId();
            i3 = 64;
            if (!isChecked) {
                i = 0;
            }
            PurchaseManager.sendRequest(src, i3, Integer.valueOf(i), this.activity.purchaseCallback);
            // return keeps the XMPP path from also sending the same setting.
            return;
        }
        if (!isChecked) {
            i = 0;
        }
        new XmppCommandTask(this.activity.camera, new SettingsRequest(1793, 64, Integer.valueOf(i)), this.activity.xmppCallback).execute(new Void[0]);
    }
}
