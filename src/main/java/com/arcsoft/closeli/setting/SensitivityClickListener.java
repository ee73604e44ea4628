/*
 * On click, gathers the camera's sensitivity values, levels and support flags from the activity's
 * profile into a Bundle and opens MotionSensitivityFragment with it. SensitivityFragmentHost wraps
 * this listener and receives the fragment's result. The activity's motionSensitivityFragment and
 * currentDialogFragment are set here and cleared by that host when a result arrives. If the
 * sensitivity row is selected, only the failure dialog is shown.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class SensitivityClickListener
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  SensitivityClickListener(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  @SuppressLint({"NewApi"})
  public void onClick(View paramView)
  {
    // A selected sensitivity row blocks opening a second editor; the user gets the
    // operation-failed dialog instead.
    if (this.activity.sensitivity.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    IPCamApplication.getTracker().trackEvent("1_Settings_EnterSensitivity");
    // Without a profile the editor starts at motion 100 and sound 50, the same defaults
    // SensitivityFragmentHost uses when the result lacks these keys.
    int i = this.activity.profile != null ? this.activity.profile.iMotionSensitivity : 100;
    int j = this.activity.profile != null ? this.activity.profile.iSoundSensitivity : 50;
    // Each support flag is false, and each support key null, as soon as any link of the profile,
    // cSupport or entry chain is null.
    boolean bool1 = (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.motionSensitivity != null) && (this.activity.profile.cSupport.motionSensitivity.support);
    String str1 = (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.motionSensitivity != null) ? this.activity.profile.cSupport.motionSensitivity.supportKey : null;
    boolean bool2 = (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.soundSensitivity != null) && (this.activity.profile.cSupport.soundSensitivity.support);
    boolean bool3 = (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.m_motionRegions != null) && (this.activity.profile.cSupport.m_motionRegions.support);
    String str2 = (this.activity.profile != null) && (this.activity.profile.cSupport != null) && (this.activity.profile.cSupport.m_motionRegions != null) ? this.activity.profile.cSupport.m_motionRegions.supportKey : null;
    // A -1 level reaches the profile again only if the editor changes it, because the host writes
    // back levels greater than 0 only.
    int k = this.activity.profile != null ? this.activity.profile.iMotionSensLevel : -1;
    int m = this.activity.profile != null ? this.activity.profile.iSoundSensLevel : -1;
    // The keys must match the ones SensitivityFragmentHost reads back, including the level keys
    // that default to -1.
    Bundle localBundle = new Bundle();
    // The activity's own region list is passed; on result the host clears that same list and
    // refills it from the returned one.
    localBundle.putParcelableArrayList("com.loosafe17see.ali.MotionRegionList", this.activity.motionRegions);
    localBundle.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    localBundle.putInt("com.loosafe17see.ali.AlertsMotionSensitive", i);
    localBundle.putInt("com.loosafe17see.ali.AlertsMotionSensitivityLevel", k);
    localBundle.putInt("com.loosafe17see.ali.AlertsSoundSensitive", j);
    localBundle.putInt("com.loosafe17see.ali.AlertsSoundSensitivityLevel", m);
    localBundle.putBoolean("com.loosafe17see.ali.SupportMotionSensitivity", bool1);
    localBundle.putString("com.loosafe17see.ali.SupportMotionSensitivityKey", str1);
    localBundle.putBoolean("com.loosafe17see.ali.SupportSoundSensitivity", bool2);
    localBundle.putBoolean("com.loosafe17see.ali.SupportMotionRegions", bool3);
    localBundle.putString("com.loosafe17see.ali.SupportKeyMotionRegion", str2);
    // The host gets this listener so its result callback can reach the activity through
    // listener.activity.
    this.activity.motionSensitivityFragment = new MotionSensitivityFragment(new SensitivityFragmentHost(this), this.activity);
    this.activity.motionSensitivityFragment.setArguments(localBundle);
    this.activity.motionSensitivityFragment.open();
    // Recorded as the current dialog so the host can close it and clear both references on result.
    this.activity.currentDialogFragment = this.activity.motionSensitivityFragment;
  }
}
