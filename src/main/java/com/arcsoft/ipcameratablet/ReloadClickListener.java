package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Internal listener which shows the delete dialog on click
 */
class ReloadClickListener implements View.OnClickListener {

    final MainTabletPage owner;

    ReloadClickListener(MainTabletPage page) {
        owner = page;
    }

    /**
     * Only shows the delete dialog; nothing is reloaded here.
     */
    @Override
    public void onClick(View view) {
        owner.showDeleteDialog();
    }
}
