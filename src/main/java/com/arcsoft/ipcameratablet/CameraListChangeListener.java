/*
 * Receives camera list changes and posts an entry-visibility refresh to the activity's UI thread,
 * because that refresh changes views. The new list itself is never read.
 */
package com.arcsoft.ipcameratablet;

import java.util.ArrayList;

import com.arcsoft.closeli.camera.CameraListListener;
import com.arcsoft.closeli.data.CameraDevice;

class CameraListChangeListener implements CameraListListener {

    final DrawerMainActivity activity;

    CameraListChangeListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onCameraListChanged(ArrayList<CameraDevice> arrayList) {
        this.activity.runOnUiThread(new AddIotVisibilityUpdateRunnable(this));
    }
}
