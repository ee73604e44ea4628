/*
 * Layout listener that only unregisters itself from the video container on its first callback, so
 * it runs once and does nothing else.
 */
package com.arcsoft.closeli;

import android.view.ViewTreeObserver;

class Player1Activity$2
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final Player1Activity activity;
  
  Player1Activity$2(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onGlobalLayout()
  {
    com.arcsoft.closeli.utils.CompatUtils.removeGlobalLayoutListener(this.activity.videoViewContainer, this);
  }
}
