/*
 * Closes the dialog on click and drops the activity's reference to it, like the other close
 * listeners.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$88 implements android.content.DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;

	 CameraSettingActivity$88(CameraSettingActivity cameraSettingActivity)
	{
		this.activity = cameraSettingActivity;
	}

	public void onClick(DialogInterface dialog, int which)
  {
      dialog.dismiss();
      // Nulled after dismissing, so the activity holds no stale dialog.
      this.activity.dialog = null;
  }
}
