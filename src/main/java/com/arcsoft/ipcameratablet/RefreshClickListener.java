package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Internal listener which closes the notification drawer on click
 */
class RefreshClickListener implements View.OnClickListener {

    final MainTabletPage owner;

    RefreshClickListener(MainTabletPage j1) {
        owner = j1;
    }

    /**
     * Closing the drawer is the only action; nothing is refreshed here.
     */
    @Override
    public void onClick(View view) {
        owner.notificationDrawer.close();
    }
}
