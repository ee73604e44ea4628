/*
 * Click listener for a popup menu item that closes the popup it was given and then asks the
 * activity to show the delete-recorded dialog.
 */
package com.arcsoft.closeli.setting;

import android.view.View;
import android.widget.PopupWindow;

class CameraSettingActivity$30
        implements View.OnClickListener {
    final CameraSettingActivity activity;
    final PopupWindow popupWindow;

    CameraSettingActivity$30(CameraSettingActivity cameraSettingActivity, PopupWindow popupWindow) {
        this.activity = cameraSettingActivity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // A null popup is tolerated here, and the delete dialog still opens.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        activity.showDeleteRecordedDialog();
    }
}
