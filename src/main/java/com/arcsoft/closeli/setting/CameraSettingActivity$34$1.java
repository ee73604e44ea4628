/*
 * Runnable posted by CameraSettingActivity$34 when the switch is marked selected. It sets the
 * camera switch to the opposite of the requested state and shows the operation-failed dialog.
 */
package com.arcsoft.closeli.setting;

class CameraSettingActivity$34$1
        implements Runnable {
    final CameraSettingActivity$34 listener;
    final boolean isChecked;

    CameraSettingActivity$34$1(CameraSettingActivity$34 listener, boolean z) {
        this.listener = listener;
        this.isChecked = z;
    }

    @Override
    public void run() {
        listener.activity.cameraSwitch.setChecked(!this.isChecked, false);
        listener.activity.showOperationFailedDialog();
    }
}
