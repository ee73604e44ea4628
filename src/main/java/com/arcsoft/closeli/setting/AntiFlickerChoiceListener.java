/*
 * Handles a pick in the anti-flicker list by storing the chosen frequency as pending and handing
 * off to showRestartDialog, which either warns first or sends the setting straight away.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class AntiFlickerChoiceListener implements DialogInterface.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    AntiFlickerChoiceListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialogInterface, int selectedItem) {
        // Row 0 means 60 Hz, matching the checked row chosen in showAntiFlickerDialog; any other
        // row means 50.
        if (selectedItem == 0) {
            fragment.pendingAntiFlicker = 60;
        } else {
            fragment.pendingAntiFlicker = 50;
        }
        dialogInterface.dismiss();
        fragment.showRestartDialog();
        fragment.dialog = null;
    }
}
