/*
 * Handles the rotate-image switch. It tracks turning rotation on, then either rolls the toggle
 * back or asks for confirmation.
 */
package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$15
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$15(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
      IPCamApplication.getTracker().trackEvent("1_Settings_RotateImage");
    // A selected item schedules $15$1 on the handler after 50 ms to revert the switch.
    if (this.activity.rotateCanvas.isSelected())
    {
      this.activity.handler.postDelayed(new CameraSettingActivity$15$1(this, paramBoolean), 50L);
      return;
    }
    // No value is sent here. Unlike the LED switch, the new state is left to the rotate confirm
    // dialog.
    this.activity.showRotateConfirmDialog();
  }
}
