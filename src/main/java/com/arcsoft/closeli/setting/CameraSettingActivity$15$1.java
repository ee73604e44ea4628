/*
 * Delayed rollback for the rotate-image switch. It restores the opposite of the chosen state and
 * then shows the operation-failed dialog.
 */
package com.arcsoft.closeli.setting;

class CameraSettingActivity$15$1
  implements Runnable
{
  final CameraSettingActivity$15 listener;
  final boolean checked;

  CameraSettingActivity$15$1(CameraSettingActivity$15 paramListener, boolean paramChecked)
  {
    this.listener = paramListener;
    this.checked = paramChecked;
  }

  @Override
  public void run()
  {
    this.listener.activity.rotateCanvas.setChecked(!this.checked, false);
    this.listener.activity.showOperationFailedDialog();
  }
}
