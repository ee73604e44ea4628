/*
 * Choice listener that records a play mode in the activity, then logs the clicked index and the
 * resulting mode.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

import com.arcsoft.closeli.Logger;

class CameraSettingActivity$87 implements android.content.DialogInterface.OnClickListener
{
	final CameraSettingActivity activity;
	final int index;

	 CameraSettingActivity$87(CameraSettingActivity cameraSettingActivity, int i)
  {
      this.activity = cameraSettingActivity;
      this.index = i;
  }

  public void onClick(DialogInterface dialog, int which)
  {
	  // The default is index+1. A non-negative which (a list item index) overrides it, so which=1
	  // gives playMode 2. A negative button code keeps index+1.
	  this.activity.playMode = this.index + 1;
	  if(which >= 0)
      {
		  this.activity.playMode = which + 1;
      }
      Logger.log("CameraSettingActivity", "the which = " + which);
      Logger.log("CameraSettingActivity", "playMode = " + this.activity.playMode);
  }
}
