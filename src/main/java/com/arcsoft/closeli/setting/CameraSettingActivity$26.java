/*
 * Shows the install-mode dialog on every tap; unlike most items here, it has no selected-state
 * check.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$26
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$26(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.showInstallModeDialog();
  }
}
