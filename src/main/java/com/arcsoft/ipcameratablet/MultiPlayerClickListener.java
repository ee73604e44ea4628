/*
 * Handles a tap on the multi-player entry by checking how many cameras the shared CameraManager
 * list holds before opening the multi-player screen.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * The multi-player entry: needs at least two cameras, else only a toast is shown.
 */
class MultiPlayerClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    MultiPlayerClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        // Example: a list of one camera shows the multi_player_et toast; a list of two or more
        // starts MultiPlayerActivity.
        if (CameraManager.getInstance().getCameraList().size() < 2) {
            DeviceUtils.showToast(this.activity, R.string.multi_player_et);
        } else {
            // The application context builds the intent, while the activity itself starts it.
            this.activity.startActivity(new Intent(this.activity.getApplicationContext(), MultiPlayerActivity.class));
        }
    }
}
