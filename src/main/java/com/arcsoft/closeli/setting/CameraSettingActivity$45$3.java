/*
 * Negative-button listener of the schedule warning dialog. It sets the camera switch back to the
 * opposite of the requested state, and because no request is sent, the camera keeps its setting.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$45$3 implements DialogInterface.OnClickListener {
    final CameraSettingActivity$45 listener;
    final boolean isChecked;

    CameraSettingActivity$45$3(CameraSettingActivity$45 listener, boolean z) {
        this.listener = listener;
        this.isChecked = z;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        listener.activity.cameraSwitch.setChecked(!this.isChecked, false);
    }
}
