/*
 * Tracks a tap on delete-recorded-video, then shows the delete confirmation dialog unless the item
 * is selected.
 */
package com.arcsoft.closeli.setting;

import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$19
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$19(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Tracking comes before the selected check, so blocked taps are counted too.
    IPCamApplication.getTracker().trackEvent("1_Settings_ClickDeleteRecordVideo");
    if (this.activity.removeRecordedVideoBlock.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    this.activity.showDeleteRecordedDialog();
  }
}
