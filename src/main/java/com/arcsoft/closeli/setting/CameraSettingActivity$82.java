/*
 * When an update state change with code 19 arrives and the screen is not finishing, refreshes the
 * update-available mark on the camera details row from camera.isUpdatable().
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.UpdateStateListener;

class CameraSettingActivity$82
  implements UpdateStateListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$82(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onUpdateChanged(CameraDevice device, int state, Object data)
  {
    if ((!this.activity.isFinishing()) && (state == 19))
      this.activity.cameraDetails.setUpdateAvailable(this.activity.camera.isUpdatable());
  }
}
