/*
 * A click on the update item records a tracking event every time, then shows the failure dialog
 * when the item is selected and the update confirmation otherwise.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class UpdateClickListener implements View.OnClickListener {
    final CameraSettingDetailsFragment fragment;

    UpdateClickListener(CameraSettingDetailsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        IPCamApplication.getTracker().trackEvent("1_Settings_UpdateCamera");

        if (fragment.updateView.isSelected()) {
            fragment.showOperationFailedDialog();
        } else {
            fragment.showUpdateDialog();
        }
    }
}
