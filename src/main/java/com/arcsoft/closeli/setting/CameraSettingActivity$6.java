package com.arcsoft.closeli.setting;

import android.os.Bundle;
import android.view.View;

class CameraSettingActivity$6 implements View.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$6(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.faceManager.isSelected()) {
            this.activity.showOperationFailedDialog();
        } else if (this.activity.camera.isExpired()) {
            this.activity.showUpgradeDialog();
        } else {
            Bundle bun = new Bundle();
            bun.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            this.activity.settingsMenu = new FaceManagerFragment2(new CameraSettingActivity$6$1(this), this.activity);
            this.activity.settingsMenu.setArguments(bun);
            this.activity.settingsMenu.open();
            this.activity.currentDialogFragment = this.activity.settingsMenu;
        }
    }
}
