/*
 * Task that hides firstShowImage (8 is View.GONE) unless the activity is already finishing.
 */
package com.arcsoft.closeli;

class Player1Activity$15
  implements Runnable
{
  final Player1Activity activity;
  
  Player1Activity$15(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    if (this.activity.isFinishing()) {
      return;
    }
    this.activity.firstShowImage.setVisibility(8);
  }
}
