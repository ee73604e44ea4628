package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens local storage status for this camera. There is no selected check.
 */
class CameraSettingActivity$2
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$2(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, CameraSettingHemuC20LocalStorageStatusActivity.class);
    localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    // Uses request code 0, like the other screens started from these settings.
    this.activity.startActivityForResult(localIntent, 0);
  }
}
