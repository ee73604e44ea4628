/*
 * Handles taps on the grid's add-camera footer button: it logs a tracking event, then has the
 * adapter's owning page open the add-camera flow.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class AddCameraClickListener implements View.OnClickListener {
    final CameraListAdapter owner;
    AddCameraClickListener(CameraListAdapter host) {
        owner = host;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().trackEvent("1_Main_List_AddCamera");
        owner.host.openAddCamera();
    }

}
