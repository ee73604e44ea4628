package com.arcsoft.closeli;

class Player1Activity$12$3$1
  implements Runnable
{
  final Player1Activity$12$3 task;
  
  Player1Activity$12$3$1(Player1Activity$12$3 task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    // Skips the update if the player was destroyed while stopping. Otherwise it shows progress and
    // hides the loading view.
    if (this.task.listener.activity.isDestroyed) {
      return;
    }
    this.task.listener.activity.updateProgressVisibility(true);
    if (this.task.listener.activity.playerLayout != null) {
      this.task.listener.activity.playerLayout.setLoadingVisible(false);
    }
  }
}
