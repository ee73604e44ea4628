package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * The add button of the group dialog: opens the group editor for a new group and closes the
 * dialog.
 */
class GroupAddClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    GroupAddClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startGroupOperation("add");
        this.activity.groupDialog.dismiss();
    }
}
