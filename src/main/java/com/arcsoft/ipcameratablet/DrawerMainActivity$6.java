package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * "Later" of the rate-app prompt: only closes it; it comes back after the next 30 days.
 */
class DrawerMainActivity$6 implements DialogInterface.OnClickListener {

    final DrawerMainActivity activity;

    DrawerMainActivity$6(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
