/*
 * Receives the sensitivity editor's result. It first closes and forgets the open fragment, then
 * copies the returned values into the camera profile and replaces the motion region list. Finally
 * it asks the activity to show its update dialog, which happens even when there is no profile.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;

import java.util.ArrayList;

class SensitivityFragmentHost
  implements CameraActivity
{
  final SensitivityClickListener listener;

  SensitivityFragmentHost(SensitivityClickListener paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onResult(Bundle paramBundle)
  {
    // The null check keeps a second result from closing an already closed fragment; both activity
    // references are cleared together.
    if (this.listener.activity.motionSensitivityFragment != null)
    {
      this.listener.activity.motionSensitivityFragment.close();
      this.listener.activity.motionSensitivityFragment = null;
      this.listener.activity.currentDialogFragment = null;
    }
    // Without a profile nothing is copied back, but the update dialog below still opens.
    if (this.listener.activity.profile != null)
    {
      this.listener.activity.profile.iMotionSensitivity = paramBundle.getInt("com.loosafe17see.ali.AlertsMotionSensitive", 100);
      this.listener.activity.profile.iSoundSensitivity = paramBundle.getInt("com.loosafe17see.ali.AlertsSoundSensitive", 50);
      int i = paramBundle.getInt("com.loosafe17see.ali.AlertsMotionSensitivityLevel", -1);
      int j = paramBundle.getInt("com.loosafe17see.ali.AlertsSoundSensitivityLevel", -1);
      // Levels of 0 or less keep the old value, so a result without a level key (read as -1)
      // leaves iMotionSensLevel as it was.
      if (i > 0)
        this.listener.activity.profile.iMotionSensLevel = i;
      if (j > 0)
        this.listener.activity.profile.iSoundSensLevel = j;
      ArrayList localArrayList = paramBundle.getParcelableArrayList("com.loosafe17see.ali.MotionRegionList");
      // The list is cleared before adding, so the returned regions replace the old ones rather
      // than being appended; a missing list leaves it empty.
      this.listener.activity.motionRegions.clear();
      if (localArrayList != null)
        this.listener.activity.motionRegions.addAll(localArrayList);
      this.listener.activity.updateMotionRegionSummary();
    }
    this.listener.activity.showUpdateDialog();
  }
}
