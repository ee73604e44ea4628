/*
 * Opens the add-device screen when the add-IoT entry is tapped. It starts the activity from the
 * application context while the launch itself goes through the hosting drawer activity.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.adddevice.AddDeviceActivity;

class AddIotClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    AddIotClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        Intent addIntent = new Intent(this.activity.getApplicationContext(), AddDeviceActivity.class);
        this.activity.startActivity(addIntent);
    }
}
