package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.widget.SettingItemView;

import com.arcsoft.closeli.IPCamApplication;

class VideoFormatSwitchListener
  implements SettingItemView.OnSwitchCheckedChangedListener
{
  final CameraSettingActivity activity;

  VideoFormatSwitchListener(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(SettingItemView button, final boolean checked)
  {
    // Only turning HD off is logged.
    if (!checked)
      IPCamApplication.getTracker().trackEvent("1_Settings_TurnOffHD");
    // While videoFormat is selected the change is refused; after 50 ms the switch is set back and
    // a failure dialog shown.
    if (this.activity.videoFormat.isSelected())
    {
      // revert the switch shortly after and report the failure
      this.activity.handler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          VideoFormatSwitchListener.this.activity.videoFormat.setChecked(!checked, false);
          VideoFormatSwitchListener.this.activity.showOperationFailedDialog();
        }
      }
      , 50L);
    }
    else
    {
      // 1 for on, 0 for off: the restart dialog sends it to the camera with command 30.
      this.activity.pendingValue = checked ? 1 : 0;
      this.activity.showRestartDialog();
    }
  }
}
