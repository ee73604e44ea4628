/*
 * Handles the end of each settings message sent to this screen's camera over XMPP. Before sending,
 * the activity stores the wanted value in its own fields (deviceName, nightVisionValue, timeZone,
 * hdVideoValue, videoQualityValue) or leaves it in a switch state. A success response (0) copies
 * those values into the camera, the profile and the views, and broadcasts some of them to other
 * screens. Any other response shows a failure message and flips back the switch that started the
 * request. For a matching camera, the loading view is closed first in every case.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.XmppMessage;

class CameraSettingActivity$80
  implements XmppCallback
{
  final CameraSettingActivity activity;

  CameraSettingActivity$80(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSendXmppMessageEnd(String srcId, XmppMessage message, MessageResult result)
  {
    if (this.activity.camera.getSrcId().equalsIgnoreCase(srcId))
    {
      this.activity.dismissLoading();
      // The log labels request 1793 as the set request and subrequest 57 as video quality. The
      // other codes below can only be told apart by the fields each branch touches.
      Logger.log("CameraSetting", "onSendXmppMessageEnd: response.getResponse()=" + result.getResponse() + ", response.getResponseRequest()=" + result.getResponseRequest() + ", XmppDef.Request_Set=1793, response.getResponseSubrequest()=" + result.getResponseSubrequest() + ", XmppDef.Subrequest_VideoQuality=57");
      if (result.getResponse() == 0)
      {
        if (result.getResponseRequest() == 1815)
        {
          // Request 1815 follows the camera on/off switch. The new device status is 1 when the
          // switch is checked and 4 when it is not; it is then saved to the profile, broadcast
          // with the camera id, and tracked.
          this.activity.camera.setDeviceStatus(!this.activity.cameraSwitch.isChecked() ? 4 : 1);
          if (this.activity.profile != null)
          {
            this.activity.profile.iStatus = this.activity.camera.getDeviceStatus();
            CameraSettingActivity.access$9500(this.activity, this.activity.profile);
          }
          Intent intent = new Intent("com.loosafe17see.ali.DeviceStatusChange");
          intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
          intent.putExtra("com.loosafe17see.ali.DeviceCurrentStatus", this.activity.camera.getDeviceStatus());
          this.activity.sendBroadcast(intent);
          Analytics.track(CameraAction.CameraTurnOnOff, SetupStep.Step2);
        }
        else if (result.getResponseRequest() == 1793)
        {
          if (result.getResponseSubrequest() == 1)
          {
            // The name stored earlier in deviceName is applied to the camera, the profile and the
            // name row, then broadcast with the camera id.
            this.activity.camera.setName(this.activity.deviceName);
            if (this.activity.profile != null)
              this.activity.profile.sTitle = this.activity.deviceName;
            this.activity.cameraNameView.setText(this.activity.camera.getName());
            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceName");
            intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            intent.putExtra("com.loosafe17see.ali.devicename", this.activity.camera.getName());
            this.activity.sendBroadcast(intent);
            Analytics.track(CameraAction.Rename, SetupStep.Step2);
          }
          else if (result.getResponseSubrequest() == 21)
          {
            if (this.activity.profile != null)
              this.activity.profile.iNightVision = this.activity.nightVisionValue;
            // For example, nightVisionValue 2 shows the auto text. Values outside 0 to 2 leave the
            // subtitle empty but are still stored in the profile.
            String subtitle = this.activity.nightVisionValue == 0 ? this.activity.getString(R.string.setting_off)
                : this.activity.nightVisionValue == 1 ? this.activity.getString(R.string.setting_on)
                : this.activity.nightVisionValue == 2 ? this.activity.getString(R.string.setting_auto) : "";
            this.activity.nightMode.setSubtitleText(subtitle);
          }
          else if (result.getResponseSubrequest() == 23)
          {
            // Rotation follows the switch: checked stores 180 and unchecked stores 0. Nothing is
            // stored when there is no profile.
            if ((this.activity.profile != null) && (this.activity.rotateCanvas.isChecked()))
              this.activity.profile.iCameraImageRotate = 180;
            else if (this.activity.profile != null)
              this.activity.profile.iCameraImageRotate = 0;
          }
          else if (result.getResponseSubrequest() == 18)
          {
            if (this.activity.profile != null)
              this.activity.profile.sTimeZone = this.activity.timeZone;
            // The row shows the zone's display name, while the raw timeZone value is what goes
            // into the profile and the broadcast.
            this.activity.timeZoneView.setText(TimeZoneUtils.getZoneNameForValue(this.activity, this.activity.timeZone));
            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
            intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            intent.putExtra("com.loosafe17see.ali.timezone", this.activity.timeZone);
            this.activity.sendBroadcast(intent);
          }
          else if (result.getResponseSubrequest() == 30)
          {
            if (this.activity.profile != null)
              this.activity.profile.iHDVideo = this.activity.hdVideoValue;
            // hdVideoValue 1, 0 and 2 become "On", "Off" and "Auto", and any other value gives
            // null. The camera is then passed to CameraDatabase.updateCamera.
            String hdVideo = this.activity.hdVideoValue == 1 ? "On" : this.activity.hdVideoValue == 0 ? "Off"
                : this.activity.hdVideoValue == 2 ? "Auto" : null;
            this.activity.camera.setHDVideo(hdVideo);
            CameraSettingActivity.access$17700(this.activity, this.activity.hdVideoValue);
            CameraDatabase.getInstance().updateCamera(this.activity.camera);
          }
          else if (result.getResponseSubrequest() == 57)
          {
            String quality;
            // For example, videoQualityValue 2 gives the medium text for both the row and the
            // profile. Values other than 1 to 3 give an empty string.
            if (this.activity.videoQualityValue == 1)
              quality = this.activity.getString(R.string.setting_low);
            else if (this.activity.videoQualityValue == 2)
              quality = this.activity.getString(R.string.setting_medium);
            else if (this.activity.videoQualityValue == 3)
              quality = this.activity.getString(R.string.setting_high);
            else
              quality = "";
            this.activity.videoQuality.setSubtitleText(quality);
            if (this.activity.profile != null)
              this.activity.profile.sVideoQuality = quality;
          }
          else if (result.getResponseSubrequest() == 64)
          {
            // The switch state at response time is taken as the new setting: checked stores 1 and
            // unchecked stores 0. The schedule row is refreshed through access$9000 only when
            // recording is enabled.
            boolean enabled = this.activity.cloudRecording.isChecked();
            if (this.activity.profile != null)
              this.activity.profile.iCloudRecord = enabled ? 1 : 0;
            if (enabled && (this.activity.profile != null))
              CameraSettingActivity.access$9000(this.activity, this.activity.cloudRecordingOffSchedule, this.activity.profile.cScheduleCloudRecord);
          }
          else if (result.getResponseSubrequest() == 37)
          {
            if (this.activity.profile != null)
              this.activity.profile.iVolumeMute = this.activity.cameraSound.isChecked() ? 1 : 0;
          }
        }
        else if (result.getResponseRequest() == 2304)
        {
          // A successful remove request cancels the 60-second timeout (message 4), so deleteCamera
          // runs here instead of again when the timeout fires.
          Logger.log("CameraSetting", "removecamera--onSendXmppMessageEnd");
          this.activity.handler.removeMessages(4);
          this.activity.deleteCamera();
        }
        else if (result.getResponseRequest() == 1829)
        {
          Logger.log("CameraSetting", "rebootcamera--onSendXmppMessageEnd");
          // Once the reboot request succeeds, pending message 5 is removed before checkDetached is
          // called.
          this.activity.handler.removeMessages(5);
          this.activity.checkDetached();
        }
        else if (result.getResponseSubrequest() == 37)
        {
          if (this.activity.profile != null)
            this.activity.profile.iVolumeMute = this.activity.cameraSound.isChecked() ? 1 : 0;
        }
        else if (result.getResponseRequest() == 61696)
        {
          // Request 61696 only confirms with a toast; nothing is stored.
          DeviceUtils.showToast(this.activity.getApplicationContext(), R.string.setting_success);
        }
      }
      else
      {
        // access$17500 receives the generic failure string before the matching switch, if any, is
        // flipped back. Requests without a switch, such as rename or time zone, only get the
        // failure message.
        CameraSettingActivity.access$17500(this.activity, R.string.common_fail_et);
        // revert the switch that triggered the failed request
        if (result.getResponseRequest() == 1815)
        {
          // The title is recomputed from the reverted state; for example, reverting to checked
          // shows the camera-on text. If the device type is ChangXing or the block-camera title is
          // configured, one fixed title is used instead.
          this.activity.cameraSwitch.setChecked(!this.activity.cameraSwitch.isChecked(), false);
          if ((AppConfig.deviceType != DeviceType.ChangXing) && (!AppConfig.useBlockCameraTitle))
            this.activity.cameraSwitch.setTitleText(this.activity.getString(this.activity.cameraSwitch.isChecked() ? R.string.setting_camera_on
                : R.string.setting_camera_off));
          else
            this.activity.cameraSwitch.setTitleText(this.activity.getString(R.string.setting_block_camera_xunpuyi));
        }
        else if (result.getResponseRequest() == 1793)
        {
          if (result.getResponseSubrequest() == 19)
          {
            this.activity.led.setChecked(!this.activity.led.isChecked(), false);
          }
          else if (result.getResponseSubrequest() == 30)
          {
            this.activity.videoFormat.setChecked(!this.activity.videoFormat.isChecked(), false);
          }
          else if (result.getResponseSubrequest() == 37)
          {
            this.activity.cameraSound.setChecked(!this.activity.cameraSound.isChecked(), false);
          }
          else if (result.getResponseSubrequest() == 23)
          {
            this.activity.rotateCanvas.setChecked(!this.activity.rotateCanvas.isChecked(), false);
          }
          else if (result.getResponseSubrequest() == 64)
          {
            this.activity.cloudRecording.setChecked(!this.activity.cloudRecording.isChecked(), false);
            // Visibility 8 hides the off-schedule row and 0 shows it. The row is shown only when
            // cloud recording is back on and the profile reports schedule support.
            this.activity.cloudRecordingOffSchedule.setVisibility(!this.activity.cloudRecording.isChecked() || this.activity.profile == null
                || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.m_scheduleCloudRecord ? 8 : 0);
          }
        }
      }
    }
  }
}
