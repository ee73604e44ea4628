/*
 * Dialog button that closes the dialog it is given, not a stored one, then redraws the page's
 * camera list; no update is started.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class NormalUpgradeLaterListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    NormalUpgradeLaterListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Refreshes the list after closing.
        dialog.dismiss();
        this.page.refreshCameraListView();
    }
}
