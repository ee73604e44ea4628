package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {

    final DrawerMainActivity activity;

    DrawerToggleClickListener(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void onClick(View v) {
        // When j() holds for the drawer list, i() is called, as the back key does; otherwise h()
        // is called.
        if (this.activity.drawerLayout.isDrawerOpen(this.activity.drawerListView)) {
            this.activity.drawerLayout.closeDrawer(this.activity.drawerListView);
        } else {
            this.activity.drawerLayout.openDrawer(this.activity.drawerListView);
        }
    }
}
