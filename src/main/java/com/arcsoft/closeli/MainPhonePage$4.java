package com.arcsoft.closeli;

import android.content.DialogInterface;

class MainPhonePage$4 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$4(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
