/*
 * Result callback that posts message 17 to the activity's UI handler when result is 0, the Integer
 * value is 50 or more, and the layout shows no warning yet.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.upns.ResultCallback;

class Player1Activity$10
  implements ResultCallback
{
  final Player1Activity activity;
  
  Player1Activity$10(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onResult(int result, Object value)
  {
    if ((result == 0) && (((Integer)value).intValue() >= 50) && (!this.activity.playerLayout.isWarningShown())) {
      this.activity.uiHandler.sendEmptyMessage(17);
    }
  }
}
