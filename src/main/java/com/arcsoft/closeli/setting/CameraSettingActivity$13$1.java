/*
 * Delayed rollback for the LED switch. It sets the switch to the opposite of the state the user
 * picked, then shows the operation-failed dialog.
 */
package com.arcsoft.closeli.setting;

class CameraSettingActivity$13$1
  implements Runnable
{
  final CameraSettingActivity$13 listener;
  final boolean checked;

  CameraSettingActivity$13$1(CameraSettingActivity$13 paramListener, boolean paramChecked)
  {
    this.listener = paramListener;
    this.checked = paramChecked;
  }

  @Override
  public void run()
  {
    this.listener.activity.led.setChecked(!this.checked, false);
    this.listener.activity.showOperationFailedDialog();
  }
}
