/*
 * Checked-change listener for the camera on/off switch. It first refreshes the switch title. If
 * the switch is marked selected, it reverts the change. Otherwise it tracks the change and sends
 * the on/off setting, either through the server or as an XMPP command task depending on AppConfig.
 * The reply goes to the activity's settingCallback or xmppSettingCallback.
 */
package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

class CameraSettingActivity$34
        implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$34(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The title follows the switch's state only when AppConfig.showCameraOnOffTitle is set;
        // otherwise one fixed title is shown.
        if (AppConfig.showCameraOnOffTitle) {
            activity.cameraSwitch.setTitleText(activity.getString(activity.cameraSwitch.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
        } else {
            activity.cameraSwitch.setTitleText(activity.getString(R.string.setting_block_camera_xunpuyi));
        }
        if (activity.cameraSwitch.isSelected()) {
            // The revert runs 50 ms later on the activity's handler through
            // CameraSettingActivity$34$1, and no request is sent.
            activity.handler.postDelayed(new CameraSettingActivity$34$1(this, isChecked), 50);
            return;
        }
        if (isChecked) {
            IPCamApplication.getTracker().trackEvent("1_Settings_TurnOn");
        } else {
            IPCamApplication.getTracker().trackEvent("1_Settings_TurnOff");
        }
        Analytics.track(CameraAction.CameraTurnOnOff, SetupStep.Step1);
        activity.showLoading();
        if (AppConfig.settingViaServer) {
            // Setting 1815 is sent with value 1 when checked and 4 when unchecked, with -1 as the
            // second argument on both paths.
            PurchaseManager.sendRequest(activity.camera.getSrcId(), 1815, -1, Integer.valueOf(isChecked ? 1 : 4), activity.settingCallback);
        } else {
            new XmppCommandTask(activity.camera, new SettingsRequest(1815, -1, Integer.valueOf(isChecked ? 1 : 4)), activity.xmppSettingCallback).execute(new Void[0]);
        }
    }
}
