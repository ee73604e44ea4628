/*
 * Dialog click listener that dismisses the dialog whichever button was pressed, without touching
 * the owner page.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

/**
 * Internal dialog listener which dismisses the dialog
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainTabletPage owner;

    DismissDialogListener(MainTabletPage page) {
        owner = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
