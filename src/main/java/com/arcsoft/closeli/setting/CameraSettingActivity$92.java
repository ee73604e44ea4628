/*
 * Confirm listener that dismisses the dialog and saves the activity's chosen record model through
 * setSettingValue.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.esd.SdCard;

class CameraSettingActivity$92 implements android.content.DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;

	CameraSettingActivity$92(CameraSettingActivity cameraSettingActivity)
	{
		this.activity = cameraSettingActivity;
	}

	public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        SdCard sdcard = new SdCard();
        // Only recordModel is set on this SdCard, copied from the activity's current value.
        sdcard.recordModel = this.activity.recordModel;
        // Setting id 97 is passed with the SdCard, with no check that the model changed.
        this.activity.setSettingValue(97, sdcard);
        this.activity.dialog = null;
    }
}
