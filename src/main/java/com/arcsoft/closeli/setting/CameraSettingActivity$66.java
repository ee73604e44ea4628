/*
 * Dialog button listener that closes the clicked dialog and then clears the activity's dialog
 * field.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$66 implements DialogInterface.OnClickListener {

    final CameraSettingActivity activity;

    CameraSettingActivity$66(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Runs after dismiss, so the activity no longer references the closed dialog.
        this.activity.dialog = null;
    }
}
