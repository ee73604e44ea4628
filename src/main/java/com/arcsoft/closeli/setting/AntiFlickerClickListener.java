/*
 * Click on the anti-flicker item: a selected item is the disabled-but-clickable state set by
 * setItemEnabled, so it shows the failure dialog instead of the frequency picker.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class AntiFlickerClickListener implements View.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    AntiFlickerClickListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(View view) {
        if (fragment.antiFlickerView.isSelected()) {
            fragment.showOperationFailedDialog();
        } else {
            fragment.showAntiFlickerDialog();
        }
    }
}
