/*
 * Receives the member fragment's result. It closes and clears that fragment and the activity's
 * current-dialog reference, then shows the update dialog. The result bundle itself is never read.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;

class FamilyFragmentHost
  implements CameraActivity
{
  final FamilyClickListener listener;

  FamilyFragmentHost(FamilyClickListener paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onResult(Bundle paramBundle)
  {
    if (this.listener.activity.familyMemberFragment != null)
    {
      this.listener.activity.familyMemberFragment.close();
      this.listener.activity.familyMemberFragment = null;
      this.listener.activity.currentDialogFragment = null;
    }
    this.listener.activity.showUpdateDialog();
  }
}
