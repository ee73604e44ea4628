package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Internal listener which opens the notification drawer if it is not open yet
 */
class ToggleClickListener implements View.OnClickListener {

    final MainTabletPage owner;

    ToggleClickListener(MainTabletPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        // A click while the drawer is open leaves it open; this never closes it.
        if (!owner.notificationDrawer.isOpened()) {
            owner.notificationDrawer.open();
        }
    }
}
