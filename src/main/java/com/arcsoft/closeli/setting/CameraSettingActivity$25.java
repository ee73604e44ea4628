/*
 * Rename handler bound to a given SettingItemView. It tracks the tap, shows the operation-failed
 * dialog if that item is selected, and otherwise opens the device-name editor with the same extras
 * as $12.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.widget.SettingItemView;

class CameraSettingActivity$25
  implements View.OnClickListener
{
  final CameraSettingActivity activity;
  /**
   * The item whose selected state gates this action; it is passed in by the creator rather than
   * read from an activity field.
   */
  final SettingItemView item;

  CameraSettingActivity$25(CameraSettingActivity paramActivity, SettingItemView paramItem)
  {
    this.activity = paramActivity;
    this.item = paramItem;
  }

  @Override
  public void onClick(View paramView)
  {
    IPCamApplication.getTracker().trackEvent("1_Settings_Rename");
    if (this.item.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    // Request code 0 sends the result back to the activity's shared result handling.
    Intent localIntent = new Intent(this.activity, CameraSettingDeviceNameEditActivity.class);
    localIntent.putExtra("com.loosafe17see.ali.isGateway", this.activity.fromGateway);
    localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    localIntent.putExtra("com.loosafe17see.ali.devicename", this.activity.camera.getName());
    this.activity.startActivityForResult(localIntent, 0);
  }
}
