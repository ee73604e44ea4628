/*
 * Opens the timezone editor with the camera's source id, unless the time-zone item is selected.
 * The editor's result returns under request code 0.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingActivity$23
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$23(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.activity.timeZoneBlock.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    Intent localIntent = new Intent(this.activity, CameraSettingTimezoneEditActivity.class);
    localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    // Without a loaded profile, the editor starts with no timezone extra.
    if (this.activity.profile != null)
      localIntent.putExtra("com.loosafe17see.ali.timezone", this.activity.profile.sTimeZone);
    this.activity.startActivityForResult(localIntent, 0);
  }
}
