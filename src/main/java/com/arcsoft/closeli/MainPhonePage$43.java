package com.arcsoft.closeli;

import android.content.DialogInterface;

class MainPhonePage$43 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$43(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Refreshes the list after closing.
        dialog.dismiss();
        this.page.refreshCameraListView();
    }
}
