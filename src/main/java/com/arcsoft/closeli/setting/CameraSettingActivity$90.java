/*
 * Choice listener for the install position list that stores the pick in the activity without
 * saving it.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.closeli.Logger;

class CameraSettingActivity$90 implements android.content.DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;

	 CameraSettingActivity$90(CameraSettingActivity cameraSettingActivity)
  {
      this.activity = cameraSettingActivity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
	  // Items are zero-based and positions one-based, so item 0 gives installPos 1.
	  this.activity.installPos = which + 1;
      Logger.log("CameraSettingActivity", "the which = " + which);
  }
}
