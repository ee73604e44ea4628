/*
 * Stops the video player, then posts the UI follow-up to the front of uiHandler's queue so it runs
 * before messages already waiting.
 */
package com.arcsoft.closeli;

class ServiceChangeRunnable
  implements Runnable
{
  final PlayerP2pListener listener;
  
  ServiceChangeRunnable(PlayerP2pListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    this.listener.activity.stopVideoPlayer();
    this.listener.activity.uiHandler.postAtFrontOfQueue(new ServiceChangeUiRunnable(this));
  }
}
