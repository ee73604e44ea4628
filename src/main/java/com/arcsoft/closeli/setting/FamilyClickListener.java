/*
 * Opens the family (private share) member dialog for the current camera, unless the private-family
 * row is selected, in which case only the operation-failed dialog appears. The new fragment is
 * stored both as familyMemberFragment and as currentDialogFragment. FamilyFragmentHost later
 * closes it through those fields.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class FamilyClickListener
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  FamilyClickListener(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.activity.privarexFamily.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    IPCamApplication.getTracker().trackEvent("1_Settings_EnterPrivateShare");
    // Closing any earlier fragment first keeps at most one member dialog open.
    if (this.activity.familyMemberFragment != null)
    {
      this.activity.familyMemberFragment.close();
      this.activity.familyMemberFragment = null;
    }
    this.activity.familyMemberFragment = new FamilyMemberFragment(new FamilyFragmentHost(this), this.activity);
    Bundle localBundle = new Bundle();
    localBundle.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    // The arguments are set before open(), so the fragment has the source id when it starts.
    this.activity.familyMemberFragment.setArguments(localBundle);
    this.activity.familyMemberFragment.open();
    this.activity.currentDialogFragment = this.activity.familyMemberFragment;
  }
}
