/*
 * Closes the dialog whose button was clicked, for any button; an exception from dismiss is not
 * caught here.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final MainTabletPage page;

    DismissDialogListener2(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
