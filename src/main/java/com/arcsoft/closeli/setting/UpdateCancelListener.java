/*
 * Cancel button of the update dialog: closes it and clears the fragment's dialog slot without
 * sending any request.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    UpdateCancelListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.dialog = null;
    }
}
