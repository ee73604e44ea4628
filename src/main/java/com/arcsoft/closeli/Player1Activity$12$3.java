package com.arcsoft.closeli;

class Player1Activity$12$3
  implements Runnable
{
  final Player1Activity$12 listener;
  
  Player1Activity$12$3(Player1Activity$12 listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // Stops the player off the UI thread. The follow-up is posted at the front of the queue so it
    // runs ahead of other pending messages.
    this.listener.activity.stopVideoPlayer();
    this.listener.activity.uiHandler.postAtFrontOfQueue(new Player1Activity$12$3$1(this));
  }
}
