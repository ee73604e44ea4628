package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Internal dialog listener which dismisses the dialog
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainTabletPage owner;

    DismissDialogListener(MainTabletPage j1) {
        owner = j1;
    }

    /**
     * Only dismisses, whichever button was pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
