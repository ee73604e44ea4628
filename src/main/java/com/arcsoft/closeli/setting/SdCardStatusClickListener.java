/*
 * Opens the camera's local storage status screen for a result with request code 0. It passes the
 * camera's source id and the SD card status from the settings profile. When the profile or its
 * card info is null, it sends status 1 instead.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class SdCardStatusClickListener
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  SdCardStatusClickListener(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, CameraSettingEyePlusLocalStorageStatusActivity.class);
    localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    if ((this.activity.profile != null) && (this.activity.profile.cSDCard != null))
    {
      localIntent.putExtra("com.loosafe17see.ali.Setting_sdcard_status", this.activity.profile.cSDCard.status);
      this.activity.startActivityForResult(localIntent, 0);
      return;
    }
    // Fallback when the profile or its cSDCard is null, so the extra is always set before the
    // screen starts.
    localIntent.putExtra("com.loosafe17see.ali.Setting_sdcard_status", 1);
    this.activity.startActivityForResult(localIntent, 0);
  }
}
