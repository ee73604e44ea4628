package com.arcsoft.closeli.setting;

import android.os.Bundle;

class CameraSettingActivity$18$1
  implements CameraActivity
{
  final CameraSettingActivity$18 listener;

  CameraSettingActivity$18$1(CameraSettingActivity$18 paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onResult(Bundle paramBundle)
  {
    // Clears the fragment references and then shows the update dialog, whatever the result holds.
    if (this.listener.activity.familyFragment != null)
    {
      this.listener.activity.familyFragment.close();
      this.listener.activity.familyFragment = null;
      this.listener.activity.currentDialogFragment = null;
    }
    this.listener.activity.showUpdateDialog();
  }
}
