package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * However the group dialog closes, the toggle goes back to unchecked.
 */
class GroupDialogDismissListener implements DialogInterface.OnDismissListener {

    final DrawerMainActivity activity;

    GroupDialogDismissListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.groupToggle.setChecked(false);
    }
}
