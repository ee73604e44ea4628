/*
 * One listener is shared by the open-log and close-log items and tells them apart by view id. It
 * calls access$8600 with 61696 and -1, then 1 for open or 0 for close.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

import com.loosafe17see.ali.R;

class CameraSettingActivity$24
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$24(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.camera_setting_rl_open_log)
    {
      CameraSettingActivity.access$8600(this.activity, 61696, -1, 1);
      return;
    }
    // Any other view id falls through and does nothing.
    if (paramView.getId() == R.id.camera_setting_rl_close_log)
    {
      CameraSettingActivity.access$8600(this.activity, 61696, -1, 0);
      return;
    }
  }
}
