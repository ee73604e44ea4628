/*
 * Closes Player1Activity's second guide view, then runs the activity's rotation restore and alert
 * check, in that order.
 */
package com.arcsoft.closeli;

import android.provider.Settings;
import android.view.View;

class FisheyeSettingGuideClickListener
  implements View.OnClickListener
{
  final Player1Activity activity;
  
  FisheyeSettingGuideClickListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.guideViewSecond.dismiss();
    // The reference is cleared right after dismiss, so the activity holds no guide that is already
    // closed.
    this.activity.guideViewSecond = null;
    // Writes the saved accelerometerRotation back to the system auto-rotate setting before any
    // further alert.
    Settings.System.putInt(this.activity.getContentResolver(), "accelerometer_rotation", this.activity.accelerometerRotation);
    Logger.info("Player1Activity", "set mAcceleramater = " + this.activity.accelerometerRotation);
    this.activity.showManyAlertIfNeeded();
  }
}
