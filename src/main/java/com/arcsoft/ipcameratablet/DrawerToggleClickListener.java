package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    DrawerToggleClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        // An open drawer list is closed, as the back key does; otherwise it is opened.
        if (this.activity.drawerLayout.isDrawerOpen(this.activity.drawerListView)) {
            this.activity.drawerLayout.closeDrawer(this.activity.drawerListView);
        } else {
            this.activity.drawerLayout.openDrawer(this.activity.drawerListView);
        }
    }
}
