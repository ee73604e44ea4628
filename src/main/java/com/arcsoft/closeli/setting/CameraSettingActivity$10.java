/*
 * Reacts to the camera-sound switch. Turning it off is tracked and must be confirmed in a dialog
 * first, while turning it on is sent at once through access$8700 with 37.
 */
package com.arcsoft.closeli.setting;

import android.widget.CompoundButton;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class CameraSettingActivity$10
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$10(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Off path: nothing is sent here. $10$1 sends the change if the user confirms, and $10$2
    // restores the switch if they cancel.
    if (!paramBoolean)
    {
      IPCamApplication.getTracker().trackEvent("1_Settings_TurnOffMicphone");
      DeviceUtils.showConfirmDialog(this.activity, R.string.setting_camera_sound_off_2_ed, new CameraSettingActivity$10$1(this, paramBoolean), new CameraSettingActivity$10$2(this));
      return;
    }
    // Only reached when paramBoolean is true, so the value passed is 1.
    CameraSettingActivity.access$8700(this.activity, 37, paramBoolean ? 1 : 0);
  }
}
