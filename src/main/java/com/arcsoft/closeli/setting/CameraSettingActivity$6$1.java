package com.arcsoft.closeli.setting;

import android.os.Bundle;

class CameraSettingActivity$6$1 implements FragmentResultCallback {

    final CameraSettingActivity$6 clickListener;

    CameraSettingActivity$6$1(CameraSettingActivity$6 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle result) {
        if (this.clickListener.activity.settingsMenu != null) {
            this.clickListener.activity.restoreSettingsView();
            this.clickListener.activity.settingsMenu.close();
            this.clickListener.activity.settingsMenu = null;
            this.clickListener.activity.currentDialogFragment = null;
        }
        this.clickListener.activity.refreshSettingViews();
    }
}
