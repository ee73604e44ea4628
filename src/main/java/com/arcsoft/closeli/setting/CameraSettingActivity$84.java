/*
 * Dialog button listener that closes the dialog and clears the activity's dialog reference.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$84 implements DialogInterface.OnClickListener {
	final CameraSettingActivity activity;
	CameraSettingActivity$84(CameraSettingActivity cameraSettingActivity) {
      this.activity = cameraSettingActivity;
  }

  public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // Nulled after dismissing, so the activity keeps no handle to the closed dialog.
      this.activity.dialog = null;
  }
}
