/*
 * OK button of the restart warning: closes it, sends sub-command 36 with the pending anti-flicker
 * value and frees the fragment's dialog slot.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class RestartConfirmListener implements DialogInterface.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    public RestartConfirmListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.sendSetting(36, fragment.pendingAntiFlicker);
        fragment.dialog = null;
    }
}
