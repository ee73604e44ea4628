/*
 * Playback listener that keeps the video player in step with the layout: when playback starts it
 * applies the layout's current fisheye mode, and visibility changes are passed on as the fisheye
 * cruise status.
 */
package com.arcsoft.closeli;

class Player1Activity$17
  implements PlaybackListener
{
  final Player1Activity activity;
  
  Player1Activity$17(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPlayStarted()
  {
    int fishEyeMode = this.activity.playerLayout.getFishEyeMode();
    this.activity.videoPlayer.setFishEyeMode(fishEyeMode);
  }
  
  @Override
  public void onVisibilityChanged(boolean cruise)
  {
    this.activity.videoPlayer.setFishEyeCruiseStatus(cruise);
  }
}
