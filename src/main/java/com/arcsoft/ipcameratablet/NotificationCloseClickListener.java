package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Internal listener which closes the notification drawer on click
 */
class NotificationCloseClickListener implements View.OnClickListener {

    final MainTabletPage owner;

    NotificationCloseClickListener(MainTabletPage j1) {
        owner = j1;
    }

    /**
     * Closing the drawer is the only action.
     */
    @Override
    public void onClick(View view) {
        owner.notificationDrawer.close();
    }
}
