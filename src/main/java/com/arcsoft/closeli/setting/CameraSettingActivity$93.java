/*
 * Choice listener that stores the selected record model in the activity as a one-based value.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$93 implements android.content.DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;

    CameraSettingActivity$93(CameraSettingActivity cameraSettingActivity)
    {
		this.activity = cameraSettingActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    		// The zero-based item index becomes a one-based model, so item 2 gives recordModel 3.
    		this.activity.recordModel = which + 1;
    }
}
