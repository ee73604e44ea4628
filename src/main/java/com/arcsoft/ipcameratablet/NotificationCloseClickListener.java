package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Internal listener which closes the notification drawer on click
 */
class NotificationCloseClickListener implements View.OnClickListener {

    final MainTabletPage owner;

    NotificationCloseClickListener(MainTabletPage page) {
        owner = page;
    }

    /**
     * Closing the drawer is the only action.
     */
    @Override
    public void onClick(View view) {
        owner.notificationDrawer.close();
    }
}
