/*
 * Starts an update for the camera bound at construction, redraws the list and closes
 * mandatoryUpgradeDialog.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class MandatoryUpgradeRetryListener implements View.OnClickListener {
    final MainPhonePage page;
    final CameraDevice camera;

    MandatoryUpgradeRetryListener(MainPhonePage page, CameraDevice cameraDevice) {
        this.page = page;
        this.camera = cameraDevice;
    }

    @Override
    public void onClick(View v) {
        this.camera.startUpdate();
        // Redrawn after startUpdate, so the list shows the camera's state after that call.
        this.page.refreshCameraListView();
        this.page.mandatoryUpgradeDialog.dismiss();
    }
}
