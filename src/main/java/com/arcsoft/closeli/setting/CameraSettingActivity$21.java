/*
 * Shows the reboot dialog on tap, or the operation-failed dialog while the reboot-camera item is
 * selected.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$21
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$21(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.activity.rebootCameraBlock.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    this.activity.showRebootDialog();
  }
}
