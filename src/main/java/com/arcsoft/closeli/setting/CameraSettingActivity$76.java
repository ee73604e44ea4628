/*
 * Turns numbered messages posted to the settings screen's handler into screen updates: online
 * state, a camera-removal timeout, and the text of the install-mode, playback-source, record-mode
 * and SD-card rows. The P2P listener posts 2, 3 and the delayed 4, and a successful record-mode
 * response posts 7. Each branch reads the activity's profile and camera when the message is
 * handled, so it shows whatever they hold at that moment.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.arcsoft.closeli.Logger;
import com.loosafe17see.ali.R;

class CameraSettingActivity$76 extends Handler
{
  final CameraSettingActivity activity;

  CameraSettingActivity$76(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    // 2 and 3 report the camera going online or offline
    if (message.what == 2)
    {
      CameraSettingActivity.access$16500(this.activity, true);
      this.activity.checkUpdateState();
    }
    else if (message.what == 3)
    {
      CameraSettingActivity.access$16500(this.activity, false);
      this.activity.checkUpdateState();
    }
    else if (message.what == 4)
    {
      // Message 4 is posted 60 seconds after a delete event. Reaching this branch means no success
      // response removed it first, so the camera is deleted locally anyway once the loading view
      // closes.
      Logger.log("CameraSetting", "removecamera--receive: RemoveCameraTimeout");
      this.activity.dismissLoading();
      this.activity.deleteCamera();
    }
    else if (message.what == 6)
    {
      if ((this.activity.installModeText != null) && (this.activity.profile != null))
      {
        // Install position 1 shows the top-mounted text; any other value shows the wall text.
        this.activity.installModeText.setText(this.activity.profile.iFisheyeInstallPos == 1 ? R.string.setting_install_mode_top
            : R.string.setting_install_mode_wall);
        // setResult replaces any earlier result, so whichever of messages 6 and 9 ran last decides
        // which extra the caller gets, always with RESULT_OK (-1).
        Intent intent = new Intent();
        intent.putExtra("com.loosafe17see.ali.FisheyeInstallPos", this.activity.profile.iFisheyeInstallPos);
        this.activity.setResult(-1, intent);
      }
    }
    else if (message.what == 9)
    {
      if ((this.activity.recordPlayModeText != null) && (this.activity.profile != null))
      {
        // The guard checks the profile, but the text comes from the camera's play record mode: 2
        // means SD card, and any other value means cloud.
        this.activity.recordPlayModeText.setText(this.activity.camera.getPlayRecordMode() == 2 ? R.string.setting_timeline_data_from_sd_card
            : R.string.setting_timeline_data_from_cloud);
        Intent intent = new Intent();
        intent.putExtra("com.loosafe17see.ali.PlayRecordMode", this.activity.camera.getPlayRecordMode());
        this.activity.setResult(-1, intent);
      }
    }
    else if (message.what == 7)
    {
      if ((this.activity.recordModeText != null) && (this.activity.profile != null) && (this.activity.profile.cSDCard != null))
      {
        // Codes 1, 2 and 3 map to none, event and continuous. Any other code, such as 0, falls
        // back to event, which is also the text used when the profile or its SD card data is
        // missing.
        switch (this.activity.profile.cSDCard.recordModel)
        {
        case 1:
          this.activity.recordModeText.setText(R.string.setting_record_mode_none);
          break;
        case 2:
          this.activity.recordModeText.setText(R.string.setting_record_mode_event);
          break;
        case 3:
          this.activity.recordModeText.setText(R.string.setting_record_mode_continuous);
          break;
        default:
          this.activity.recordModeText.setText(R.string.setting_record_mode_event);
          break;
        }
      }
      else if (this.activity.recordModeText != null)
      {
        this.activity.recordModeText.setText(R.string.setting_record_mode_event);
      }
    }
    else if (message.what == 8)
    {
      if ((this.activity.sdcardStatusText != null) && (this.activity.profile != null) && (this.activity.profile.cSDCard != null))
      {
        // Status 3 shows normal and 2 shows abnormal. Status 1, any unknown code and missing SD
        // card data all show none.
        switch (this.activity.profile.cSDCard.status)
        {
        case 1:
          this.activity.sdcardStatusText.setText(R.string.setting_sdcard_status_none);
          break;
        case 2:
          this.activity.sdcardStatusText.setText(R.string.setting_sdcard_status_unnormal);
          break;
        case 3:
          this.activity.sdcardStatusText.setText(R.string.setting_sdcard_status_normal);
          break;
        default:
          this.activity.sdcardStatusText.setText(R.string.setting_sdcard_status_none);
          break;
        }
      }
      else if (this.activity.sdcardStatusText != null)
      {
        this.activity.sdcardStatusText.setText(R.string.setting_sdcard_status_none);
      }
    }
  }
}
