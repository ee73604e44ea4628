/*
 * Confirm listener for the install position dialog. It dismisses the dialog and, if the selected
 * position differs from the saved profile value, shows loading and starts a background save.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.esd.Profile;

class CameraSettingActivity$89 implements android.content.DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;

    CameraSettingActivity$89(CameraSettingActivity cameraSettingActivity)
	{
		this.activity = cameraSettingActivity;
	}

	public void onClick(DialogInterface dialog, int which)
  {
      dialog.dismiss();
      // When the values are equal, both the save and the loading indicator are skipped.
      if(this.activity.installPos != this.activity.profile.iFisheyeInstallPos)
      {
          Profile profile = new Profile();
          profile.iFisheyeInstallPos = this.activity.installPos;
          this.activity.showLoading();
          new CameraSettingActivity$89$1(this, profile).execute(new Void[0]);
      }
      // Cleared whether or not a save was started.
      this.activity.dialog = null;
  }
}
