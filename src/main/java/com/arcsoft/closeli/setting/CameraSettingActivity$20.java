/*
 * Forwards each click on the view it is set on, with that view, to CameraSettingActivity's
 * access$8900 for the owning activity.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

class CameraSettingActivity$20
  implements View.OnClickListener
{
  /**
   * Set once in the constructor; it is the activity passed as the first argument on each click.
   */
  final CameraSettingActivity activity;

  CameraSettingActivity$20(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Passes the clicked view to access$8900 unchanged.
    CameraSettingActivity.access$8900(this.activity, paramView);
  }
}
