package com.arcsoft.closeli.setting;

class CameraSettingActivity$75$1 implements Runnable {

    /**
     * The state the change listener received, before it is reverted here.
     */
    final boolean isChecked;

    final CameraSettingActivity$75 checkedListener;

    CameraSettingActivity$75$1(CameraSettingActivity$75 checkedListener, boolean isChecked) {
        this.checkedListener = checkedListener;
        this.isChecked = isChecked;
    }

    @Override
    public void run() {
        this.checkedListener.activity.cloudRecording.setChecked(!this.isChecked, false);
        this.checkedListener.activity.showOperationFailedDialog();
    }
}
