/*
 * Closes the dialog whose button was clicked. An exception thrown while dismissing is caught and
 * dropped, so the click never passes it on.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainTabletPage page;

    DismissDialogListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface d, int arg1) {
        try {
            d.dismiss();
        } catch (Exception err) {

        }

    }
}
