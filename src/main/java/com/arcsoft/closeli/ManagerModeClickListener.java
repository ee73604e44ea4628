/*
 * Handles the manager mode button. When AppConfig enables manager mode, it enters that mode. On
 * rotatable screens it first turns off orientation handling, and in landscape it waits 200 ms
 * before entering. When manager mode is not enabled, it opens the sensor alarm dialog if sensors
 * are enabled, otherwise the plan option dialog, either one for the timeline's center time.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.utils.DeviceUtils;

class ManagerModeClickListener implements View.OnClickListener {
    final MediaPlayerController owner;

    ManagerModeClickListener(MediaPlayerController mediaPlayerController) {
        this.owner = mediaPlayerController;
    }

    public void onClick(View view) {
        if (AppConfig.managerModeEnabled) {
            if (DeviceUtils.isScreenRotatable(this.owner.activity)) {
                // Orientation handling is switched off before either entry path, so the listener
                // is already off when manager mode starts.
                this.owner.orientationListener.setRotationEnabled(false);
                this.owner.orientationListener.disable();
                // give the screen time to leave landscape first
                if (this.owner.isLandscape) {
                    this.owner.uiHandler.postDelayed(new EnterManagerModeRunnable(this), 200);
                } else {
                    this.owner.enterManagerMode();
                }
            } else {
                this.owner.enterManagerMode();
            }
        } else if (this.owner.sensorEnabled) {
            this.owner.showAlarmDialogForSensor(this.owner.timeline.getCenterTime());
        } else {
            this.owner.showPlanOptionDialog(this.owner.timeline.getCenterTime());
        }
    }
}
