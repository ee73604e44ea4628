/*
 * Closes the dialog and releases the activity's dialog reference.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$91 implements DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;

	CameraSettingActivity$91(CameraSettingActivity cameraSettingActivity)
    {
      this.activity = cameraSettingActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Nulled after dismissing, so the activity does not keep the closed dialog.
        this.activity.dialog = null;
    }
}
