/*
 * Closes the dialog on any button press. The click does not use the stored page.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class ChangeWifiOkListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    ChangeWifiOkListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
