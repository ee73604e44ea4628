package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * The add button of the group dialog: opens the group editor for a new group and closes the
 * dialog.
 */
class DrawerMainActivity$18 implements View.OnClickListener {

    final DrawerMainActivity activity;

    DrawerMainActivity$18(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startGroupOperation("add");
        this.activity.groupDialog.dismiss();
    }
}
