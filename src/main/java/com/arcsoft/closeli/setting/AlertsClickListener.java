/*
 * Opens the alert settings screen for the camera this settings page shows. When the alerts entry
 * is selected, the click only shows the failed-operation dialog. Otherwise it reads the camera
 * profile the activity holds: the detection and notification switches, the interval, which
 * features the camera supports, both schedule lists and the sound settings. It packs them into
 * intent extras and starts CameraSettingNotificationActivity for a result, so the page learns when
 * that screen closes. A missing profile makes every flag false, the interval 0 and both lists
 * empty.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

class AlertsClickListener implements View.OnClickListener {

    final CameraSettingActivity activity;

    AlertsClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A selected alerts entry shows the failure dialog and opens nothing.
        if (this.activity.alerts.isSelected()) {
            this.activity.showOperationFailedDialog();
            return;
        }
        boolean isMotionChecked;
        boolean isSoundChecked;
        boolean isFaceChecked;
        boolean isPhoneNotificationChecked;
        boolean isEmailNotificationChecked;
        int interval;
        boolean supportInterval;
        boolean supportFace;
        boolean supportMotion;
        boolean supportMotionDt;
        boolean supportSoundDt;
        ArrayList<ScheduleInfo> offScheduleList = new ArrayList<>();
        // Each switch comes from the profile and falls back to false, or 0 for the interval, when
        // no profile is loaded.
        if (this.activity.profile != null) {
            isMotionChecked = this.activity.profile.bMotionDetection;
        } else {
            isMotionChecked = false;
        }
        if (this.activity.profile != null) {
            isSoundChecked = this.activity.profile.bSoundDetection;
        } else {
            isSoundChecked = false;
        }
        if (this.activity.profile != null) {
            isFaceChecked = this.activity.profile.bFaceDetection;
        } else {
            isFaceChecked = false;
        }
        if (this.activity.profile != null) {
            isPhoneNotificationChecked = this.activity.profile.bPhoneNotification;
        } else {
            isPhoneNotificationChecked = false;
        }
        if (this.activity.profile != null) {
            isEmailNotificationChecked = this.activity.profile.bEmailNotification;
        } else {
            isEmailNotificationChecked = false;
        }
        if (this.activity.profile != null) {
            interval = this.activity.profile.iNotificationInterval;
        } else {
            interval = 0;
        }
        // Interval support needs only a support record; each feature flag below also needs its own
        // field in that record.
        if (this.activity.profile == null || this.activity.profile.cSupport == null) {
            supportInterval = false;
        } else {
            supportInterval = true;
        }
        if (this.activity.profile == null || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.faceDetection) {
            supportFace = false;
        } else {
            supportFace = true;
        }
        if (this.activity.profile == null || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.m_motionRegions.support) {
            supportMotion = false;
        } else {
            supportMotion = true;
        }
        if (this.activity.profile == null || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.motionDetection) {
            supportMotionDt = false;
        } else {
            supportMotionDt = true;
        }
        if (this.activity.profile == null || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.soundDetection) {
            supportSoundDt = false;
        } else {
            supportSoundDt = true;
        }
        // Converts each no-alerts schedule entry for this camera; a missing profile, block or
        // value list leaves the list empty, and an empty value list gives an empty list as well.
        if (!(this.activity.profile == null || this.activity.profile.cScheduleNotSendAlerts == null || this.activity.profile.cScheduleNotSendAlerts.valueList == null)) {
            for (ValueInfo valueInfo : this.activity.profile.cScheduleNotSendAlerts.valueList) {
                offScheduleList.add(ScheduleInfo.fromValueInfo(valueInfo, this.activity.camera));
            }
        }
        // The mute schedule is built the same way from its own block.
        ArrayList<ScheduleInfo> offMuteScheduleList = new ArrayList<>();
        if (!(this.activity.profile == null || this.activity.profile.cScheduleMute == null || this.activity.profile.cScheduleMute.valueList == null)) {
            for (ValueInfo valueInfo2 : this.activity.profile.cScheduleMute.valueList) {
                offMuteScheduleList.add(ScheduleInfo.fromValueInfo(valueInfo2, this.activity.camera));
            }
        }
        CameraSettingSoundActivity.CameraSoundInfo soundInfo = new CameraSettingSoundActivity.CameraSoundInfo();
        if (this.activity.profile != null) {
            int i;
            // Only a mute value of exactly 1 counts as muted. 2 or -1 become 0, and with no
            // profile the mute stays at the sound info's default.
            if (this.activity.profile.iVolumeMute == 1) {
                i = 1;
            } else {
                i = 0;
            }
            soundInfo.setVolumeMute(i);
        }
        boolean supportBackgroundAudio;
        // Background audio support is false unless the support record exists and has the flag set.
        if (this.activity.profile == null || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.backgroundAudioStreaming) {
            supportBackgroundAudio = false;
        } else {
            supportBackgroundAudio = true;
        }
        soundInfo.setSupportBackgroundAudio(supportBackgroundAudio);
        Intent intent = new Intent(this.activity, CameraSettingNotificationActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.AlertsMotionStatus", isMotionChecked);
        intent.putExtra("com.loosafe17see.ali.AlertsFaceStatus", isFaceChecked);
        intent.putExtra("com.loosafe17see.ali.AlertsEmailStatus", isEmailNotificationChecked);
        intent.putExtra("com.loosafe17see.ali.AlertsSoundStatus", isSoundChecked);
        intent.putExtra("com.loosafe17see.ali.AlertsPhoneNotification", isPhoneNotificationChecked);
        intent.putExtra("com.loosafe17see.ali.CameraSoundInfo", soundInfo);
        intent.putExtra("com.loosafe17see.ali.ScheduleList", offScheduleList);
        intent.putExtra("com.loosafe17see.ali.muteScheduleList", offMuteScheduleList);
        // The activity's motion region list is passed as it is, even when no profile is loaded.
        intent.putExtra("com.loosafe17see.ali.MotionRegionList", this.activity.motionRegions);
        intent.putExtra("com.loosafe17see.ali.NotificationInterval", interval);
        intent.putExtra("com.loosafe17see.ali.SupportNotificationInterval", supportInterval);
        intent.putExtra("com.loosafe17see.ali.SupportFacedetection", supportFace);
        intent.putExtra("com.loosafe17see.ali.SupportMotionRegions", supportMotion);
        intent.putExtra("com.loosafe17see.ali.SupportMotionDetection", supportMotionDt);
        intent.putExtra("com.loosafe17see.ali.SupportSoundDetection", supportSoundDt);
        // Request code 0; the activity's onActivityResult gets this screen's result.
        this.activity.startActivityForResult(intent, 0);
    }
}
