/*
 * On app suspension, if the player activity is not finishing and not live, stops its video player
 * and saves the layout's current play time info as pendingRecord. Live playback keeps running, and
 * activation only logs.
 */
package com.arcsoft.closeli;

class PlaybackSuspendListener
  implements AppLifecycleListener
{
  final Player1Activity activity;
  
  PlaybackSuspendListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAppSuspended()
  {
    Logger.info("Player1Activity", "on app suspended");
    if (!this.activity.isFinishing())
    {
      if (this.activity.isLive) {
        return;
      }
      this.activity.stopVideoPlayer();
      this.activity.pendingRecord = this.activity.playerLayout.getPlayTimeInfo();
    }
  }
  
  @Override
  public void onAppActivated()
  {
    Logger.info("Player1Activity", "on app activated");
  }
}
