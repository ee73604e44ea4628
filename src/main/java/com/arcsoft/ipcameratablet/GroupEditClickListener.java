package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * The edit button of the group dialog: opens the group editor and closes the dialog.
 */
class GroupEditClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    GroupEditClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startGroupOperation("edit");
        this.activity.groupDialog.dismiss();
    }
}
