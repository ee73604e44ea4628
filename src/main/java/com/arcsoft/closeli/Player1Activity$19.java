package com.arcsoft.closeli;

import android.provider.Settings;
import android.view.View;

class Player1Activity$19
  implements View.OnClickListener
{
  final Player1Activity activity;
  
  Player1Activity$19(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.guideViewSecond.dismiss();
    this.activity.guideViewSecond = null;
    // Writes the saved accelerometerRotation back to the system auto-rotate setting before any
    // further alert.
    Settings.System.putInt(this.activity.getContentResolver(), "accelerometer_rotation", this.activity.accelerometerRotation);
    Logger.info("Player1Activity", "set mAcceleramater = " + this.activity.accelerometerRotation);
    this.activity.showManyAlertIfNeeded();
  }
}
