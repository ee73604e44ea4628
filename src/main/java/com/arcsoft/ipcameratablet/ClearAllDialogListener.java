package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Internal dialog listener which clears all notifications and resets the camera flags
 */
class ClearAllDialogListener implements DialogInterface.OnClickListener {

    final MainTabletPage owner;

    ClearAllDialogListener(MainTabletPage page) {
        owner = page;
    }

    /**
     * Notifications are cleared only when the list exists, but camera flags are reset and the
     * dialog dismissed in every case.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.warningItems != null) {
            owner.warningItems.clear();
            owner.refreshNotifications();
        }
        owner.resetCameraFlags(true);
        dialog.dismiss();
    }
}
