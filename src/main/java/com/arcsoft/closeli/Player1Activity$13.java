/*
 * Click handler that closes manyAlertDialog if it is open, then starts
 * CameraSettingNotificationActivity for the current camera.
 */
package com.arcsoft.closeli;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.setting.CameraSettingNotificationActivity;
import com.arcsoft.closeli.setting.CameraSettingSoundActivity$CameraSoundInfo;
import com.arcsoft.closeli.utils.PreferenceStore;

class Player1Activity$13
  implements View.OnClickListener
{
  final Player1Activity activity;
  
  Player1Activity$13(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.manyAlertDialog != null)
    {
      this.activity.manyAlertDialog.dismiss();
      this.activity.manyAlertDialog = null;
    }
    Intent intent = new Intent();
    intent.putExtra("com.loosafe17see.ali.src", this.activity.cameraInfo.getSrcId());
    CameraSettingSoundActivity$CameraSoundInfo soundInfo = new CameraSettingSoundActivity$CameraSoundInfo();
    // The sound info carries the BackgroundAudio value from the GeneralInfo preferences, or -1
    // when none is stored, alongside the camera's source id and a flag marking the launch as
    // coming from the player.
    soundInfo.setBackgroundAudio(PreferenceStore.getInstance(this.activity.getApplicationContext(), "GeneralInfo").getInt("BackgroundAudio", -1));
    intent.putExtra("com.loosafe17see.ali.CameraSoundInfo", soundInfo);
    intent.putExtra("Start_from_player", true);
    intent.setClass(this.activity, CameraSettingNotificationActivity.class);
    this.activity.startActivity(intent);
  }
}
