package com.arcsoft.closeli;

class Player1Activity$12$5
  implements Runnable
{
  final Player1Activity$12 listener;
  
  Player1Activity$12$5(Player1Activity$12 listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // Runs on the UI thread after the new ratio is stored in cameraInfo.
    this.listener.activity.playerLayout.updateVideoRatio();
  }
}
