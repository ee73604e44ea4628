/*
 * A click on the view closes the dialog held in page.dialog, which must not be null.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final MainTabletPage page;

    DismissPopupClickListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View arg0) {
        page.dialog.dismiss();
    }
}
