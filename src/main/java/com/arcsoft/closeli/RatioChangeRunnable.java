/*
 * Run on the UI thread after a magic zoom ratio change, it resizes the player layout's video
 * height.
 */
package com.arcsoft.closeli;

class RatioChangeRunnable
  implements Runnable
{
  final PlayerP2pListener listener;
  
  RatioChangeRunnable(PlayerP2pListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    this.listener.activity.playerLayout.updateVideoHeight();
  }
}
