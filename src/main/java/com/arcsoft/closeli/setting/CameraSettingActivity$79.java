/*
 * Closes the settings screen when a firmware-update broadcast names the same camera, compared
 * without case. The face-improvement action is accepted but does nothing, and an empty action is
 * ignored.
 */
package com.arcsoft.closeli.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class CameraSettingActivity$79 extends BroadcastReceiver
{
  final CameraSettingActivity activity;

  CameraSettingActivity$79(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (!TextUtils.isEmpty(action))
    {
      if (action.equalsIgnoreCase("com.loosafe17see.ali.UpdateCameraFirmware"))
      {
        // A missing extra gives null, which equalsIgnoreCase treats as no match.
        String srcId = intent.getStringExtra("com.loosafe17see.ali.src");
        if (this.activity.camera.getSrcId().equalsIgnoreCase(srcId))
          this.activity.finish();
      }
      else if (action.equalsIgnoreCase("com.loosafe17see.ali.updatefaceimprove"))
      {
      }
    }
  }
}
