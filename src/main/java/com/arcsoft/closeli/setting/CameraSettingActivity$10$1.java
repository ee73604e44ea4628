/*
 * Confirm-button handler for the camera-sound turn-off dialog. It calls access$8700 with 37 and
 * the captured checked flag as 1 or 0. The shown caller passes false, so 0 is sent.
 */
package com.arcsoft.closeli.setting;

import android.content.DialogInterface;

class CameraSettingActivity$10$1
  implements DialogInterface.OnClickListener
{
  final CameraSettingActivity$10 listener;
  final boolean checked;

  CameraSettingActivity$10$1(CameraSettingActivity$10 paramListener, boolean paramChecked)
  {
    this.listener = paramListener;
    this.checked = paramChecked;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CameraSettingActivity.access$8700(this.listener.activity, 37, this.checked ? 1 : 0);
  }
}
