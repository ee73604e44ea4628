/*
 * Opens the local storage status screen for the current camera, passing only its source id.
 * Request code 0 lets CameraSettingActivity receive that screen's result.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class LocalStorageClickListener
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  LocalStorageClickListener(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, CameraSettingHemuC20LocalStorageStatusActivity.class);
    localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    this.activity.startActivityForResult(localIntent, 0);
  }
}
