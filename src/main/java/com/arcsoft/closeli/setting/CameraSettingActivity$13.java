/*
 * Handles the LED indicator switch. Turning it off is tracked, and the new state is sent with 19
 * unless the item is selected.
 */
package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$13
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$13(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (!paramBoolean)
      IPCamApplication.getTracker().trackEvent("1_Settings_TurnOffLedIndicator");
    // While the item is selected, $13$1 undoes the toggle 50 ms later instead of inside this
    // callback.
    if (this.activity.led.isSelected())
    {
      this.activity.handler.postDelayed(new CameraSettingActivity$13$1(this, paramBoolean), 50L);
      return;
    }
    // Unlike the sound switch in $10, the boolean is passed directly rather than converted to 1 or
    // 0.
    CameraSettingActivity.access$8700(this.activity, 19, paramBoolean);
  }
}
