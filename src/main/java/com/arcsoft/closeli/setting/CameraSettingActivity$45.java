/*
 * Checked-change listener for the camera on/off switch that checks the scheduled turn-off rules
 * before sending the change. After updating the title, it reverts the change if the switch is
 * marked selected. Otherwise it scans the profile's schedule turn-off values. When
 * AppConfig.warnScheduleTurnOff is on and a rule counts as enabled, it shows a warning dialog
 * whose buttons either send the request (CameraSettingActivity$45$2) or undo the switch
 * (CameraSettingActivity$45$3). Without a warning, it sends the request directly.
 */
package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.esd.ValueInfo;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.SettingsRequest;

import java.util.ArrayList;

class CameraSettingActivity$45 implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$45(CameraSettingActivity cameraSettingActivity) {
        this.activity = cameraSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        boolean hasEnabledRule = false;
        activity.cameraSwitch.setTitleText(activity.getString(activity.cameraSwitch.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
        if (activity.cameraSwitch.isSelected()) {
            // The revert is posted 50 ms later through CameraSettingActivity$45$1, and no request
            // is sent.
            activity.handler.postDelayed(new CameraSettingActivity$45$1(this, isChecked), 50);
            return;
        }
        ArrayList scheduleRules = new ArrayList();
        // A null value list means no rules, so hasEnabledRule stays false and no warning can
        // appear.
        if (activity.profile.cScheduleTurnOff.valueList != null) {
            ValueInfo[] valueInfoArr = activity.profile.cScheduleTurnOff.valueList;
            int length = valueInfoArr.length;
            for (int i = 0; i < length; i++) {
                ValueInfo valueInfo = valueInfoArr[i];
                ScheduleInfo info = ScheduleInfo.fromValueInfo(valueInfo, activity.camera);
                // A rule counts if it is enabled or if the camera reports an active schedule. With
                // an active schedule, any non-empty list sets the flag, but an empty list leaves
                // it false.
                if (info.isEnabled() || activity.camera.hasActiveSchedule()) {
                    hasEnabledRule = true;
                }
                scheduleRules.add(info);
            }
        }
        // Warn before a manual turn-off overrides the scheduled turn-off rules
        if (AppConfig.warnScheduleTurnOff && hasEnabledRule) {
            AlertDialog alertDialog = CompatUtils.createDialogBuilder(activity).create();
            alertDialog.setTitle(activity.getString(R.string.common_heads_up));
            alertDialog.setMessage(activity.getString(R.string.setting_schedule_turn_off_camera_by_manual_ed));
            alertDialog.setButton(-1, activity.getString(R.string.setting_face_got_it), new CameraSettingActivity$45$2(this, isChecked));
            alertDialog.setButton(-2, activity.getString(R.string.common_cancel), new CameraSettingActivity$45$3(this, isChecked));
            alertDialog.show();
            // Returning here hands the request over to the dialog, and the switch shows the new
            // state until the user picks a button.
            return;
        }
        Analytics.track(CameraAction.CameraTurnOnOff, SetupStep.Step1);
        activity.showLoading();
        if (AppConfig.settingViaServer) {
            // Setting 1815 is sent with 1 when checked and 4 when unchecked.
            PurchaseManager.sendRequest(activity.camera.getSrcId(), 1815, -1, Integer.valueOf(isChecked ? 1 : 4), activity.settingCallback);
        } else {
            new XmppCommandTask(activity.camera, new SettingsRequest(1815, -1, Integer.valueOf(isChecked ? 1 : 4)), activity.xmppSettingCallback).execute(new Void[0]);
        }
    }
}
