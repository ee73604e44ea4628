/*
 * Negative button of the restart warning: closes it, flips the pending anti-flicker value to the
 * other frequency and clears the fragment's shared dialog slot, without sending anything.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class AntiFlickerCancelListener implements DialogInterface.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    AntiFlickerCancelListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Only 50 becomes 60; any other value, including 60, becomes 50.
        if (fragment.pendingAntiFlicker == 50) {
            fragment.pendingAntiFlicker = 60;
        } else {
            fragment.pendingAntiFlicker = 50;
        }
        fragment.dialog = null;
    }
}
