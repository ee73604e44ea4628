/*
 * After a service change, shows the progress indicator and hides the player layout's loading view.
 * Nothing changes while dialogsBlocked is set.
 */
package com.arcsoft.closeli;

class ServiceChangeUiRunnable
  implements Runnable
{
  final ServiceChangeRunnable task;
  
  ServiceChangeUiRunnable(ServiceChangeRunnable task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    if (this.task.listener.activity.dialogsBlocked) {
      return;
    }
    this.task.listener.activity.updateProgressVisibility(true);
    if (this.task.listener.activity.playerLayout != null) {
      this.task.listener.activity.playerLayout.setLoadingVisible(false);
    }
  }
}
