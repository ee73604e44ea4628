package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$67 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$67(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialog = null;
        // The event is tracked before unregistering starts, so it is recorded whatever the
        // unregister outcome is.
        IPCamApplication.getTracker().trackEvent("1_Settings_DeleteCamera");
        this.activity.executeUnregister(false);
    }
}
