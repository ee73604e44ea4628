package com.arcsoft.closeli.fragment;

import android.content.DialogInterface;

/** The OK button of the about page's information dialog: it closes the dialog. */
class DialogOkListener implements DialogInterface.OnClickListener {
    private final AboutFragment fragment;

    DialogOkListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
