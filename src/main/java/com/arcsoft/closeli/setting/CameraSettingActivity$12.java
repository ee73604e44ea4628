/*
 * Opens the device-name editor for the camera, unless the name item is selected, in which case the
 * operation-failed dialog is shown.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingActivity$12
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$12(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.activity.cameraNameBlock.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    // Passes the gateway flag, source id and current name. The result returns to the activity
    // under request code 0, the same as the rename handler in $25.
    Intent localIntent = new Intent(this.activity, CameraSettingDeviceNameEditActivity.class);
    localIntent.putExtra("com.loosafe17see.ali.isGateway", this.activity.fromGateway);
    localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    localIntent.putExtra("com.loosafe17see.ali.devicename", this.activity.camera.getName());
    this.activity.startActivityForResult(localIntent, 0);
  }
}
