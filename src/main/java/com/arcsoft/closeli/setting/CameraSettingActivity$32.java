/*
 * Click listener for a popup menu item that closes the popup and then asks the activity to show
 * the remove-camera dialog.
 */
package com.arcsoft.closeli.setting;

import android.view.View;
import android.widget.PopupWindow;

class CameraSettingActivity$32
        implements View.OnClickListener {
    final CameraSettingActivity activity;
    final PopupWindow popupWindow;

    CameraSettingActivity$32(CameraSettingActivity cameraSettingActivity, PopupWindow popupWindow) {
        this.activity = cameraSettingActivity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // The popup must be non-null here because no null check guards this call.
        popupWindow.dismiss();
        activity.showRemoveCameraDialog();
    }
}
