/*
 * Cancel-button handler for the camera-sound turn-off dialog. It puts the cameraSound switch back
 * to checked, because the user declined to turn sound off.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$10$2
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity$10 listener;

  CameraSettingActivity$10$2(CameraSettingActivity$10 paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.listener.activity.cameraSound.setChecked(true, false);
  }
}
