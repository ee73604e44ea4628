/*
 * Handles the tap that closes the first fisheye mask guide, dismissing the guide and clearing the
 * activity's reference to it.
 */
package com.arcsoft.closeli;

import android.provider.Settings;
import android.view.View;

import com.arcsoft.closeli.utils.PreferenceStore;

class FisheyeMaskGuideClickListener
  implements View.OnClickListener
{
  final Player1Activity activity;
  
  FisheyeMaskGuideClickListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.guideViewFirst.dismiss();
    this.activity.guideViewFirst = null;
    // A privately shared camera ends the guide flow here, marking the mask guide as shown and
    // writing back the auto-rotate value kept in accelerometerRotation. Any other camera goes on
    // to the fisheye setting guide.
    if (this.activity.cameraInfo.isPrivateShare())
    {
      PreferenceStore.getInstance(this.activity, "GeneralInfo").putBoolean("ShowMaskGuideFisheyeMode", true).commit();
      Settings.System.putInt(this.activity.getContentResolver(), "accelerometer_rotation", this.activity.accelerometerRotation);
    }
    else
    {
      this.activity.showFisheyeSettingGuide();
    }
  }
}
