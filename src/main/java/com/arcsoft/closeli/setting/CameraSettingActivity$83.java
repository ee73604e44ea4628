/*
 * Closes the location dialog on any button press and clears the activity's locationDialog
 * reference.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$83
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$83(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.locationDialog = null;
  }
}
