package com.arcsoft.closeli.setting;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$18
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$18(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // While the row is selected the tap only shows the failure dialog.
    if (this.activity.privarexFamily.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    IPCamApplication.getTracker().trackEvent("1_Settings_EnterPrivateShare");
    // Closes any earlier family fragment first so only one stays open.
    if (this.activity.familyFragment != null)
    {
      this.activity.familyFragment.close();
      this.activity.familyFragment = null;
    }
    this.activity.familyFragment = new FamilyMemberFragment(new CameraSettingActivity$18$1(this), this.activity);
    Bundle localBundle = new Bundle();
    localBundle.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    this.activity.familyFragment.setArguments(localBundle);
    this.activity.familyFragment.open();
    // Set after open, so it points at the fragment now showing.
    this.activity.currentDialogFragment = this.activity.familyFragment;
  }
}
