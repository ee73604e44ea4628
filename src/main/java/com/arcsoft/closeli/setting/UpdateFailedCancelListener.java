/*
 * Dismisses the dialog it is attached to and clears the fragment's dialog field, so later code
 * sees that no dialog is showing and can create a new one.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

/** Closes CameraSettingDetailsFragment's "operation failed" dialog. */
class UpdateFailedCancelListener implements DialogInterface.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    UpdateFailedCancelListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.dialog = null;
    }
}
