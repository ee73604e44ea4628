/*
 * Does the same work as the XMPP callback, but for results delivered through PurchaseCallback,
 * where request, subrequest and response arrive as separate ints. It acts only on this screen's
 * camera and only while the activity is not finishing. A response of 0 copies the values the
 * activity stored before sending into the camera, profile, views and broadcasts; any other
 * response shows a failure and flips back the switch that sent the request. It also clears the
 * auto turn-off schedule after a manual switch and applies the SD card record mode through handler
 * message 7.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.loosafe17see.ali.R;

class CameraSettingActivity$81
  implements PurchaseCallback
{
  final CameraSettingActivity activity;

  CameraSettingActivity$81(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSendXmppMessageEnd(String srcId, int request, int subrequest, Object data, int response)
  {
    if ((!this.activity.isFinishing()) && (this.activity.camera.getSrcId().equalsIgnoreCase(srcId)))
    {
      this.activity.dismissLoading();
      Logger.log("CameraSetting", "onSendXmppMessageEnd: response.getResponse()=" + response + ", response.getResponseRequest()=" + request + ", XmppDef.Request_Set=1793, response.getResponseSubrequest()=" + subrequest + ", XmppDef.Subrequest_VideoQuality=57");
      if (response == 0)
      {
        if (request == 1815)
        {
          // When request 1815 succeeds, the device status becomes 1 if the switch is checked and 4
          // if not. The profile copy is saved through access$9500, and the change is broadcast
          // with the camera id.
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
          // a manual switch disables every scheduled turn-off entry
          if ((this.activity.profile != null) && (this.activity.profile.cScheduleTurnOff != null) && (this.activity.profile.cScheduleTurnOff.valueList != null))
          {
            int length = this.activity.profile.cScheduleTurnOff.valueList.length;
            for (int i = 0; i < length; i++)
              this.activity.profile.cScheduleTurnOff.valueList[i].bStatus = false;
          }
          // Whenever a profile exists, the schedule subtitle is rebuilt from the updated entries,
          // even when the schedule or its list is null.
          if (this.activity.profile != null)
            this.activity.setAutoScheduleSubtitle(this.activity.autoTurnOnOffSchedule, this.activity.profile.cScheduleTurnOff);
        }
        else if (request == 1793)
        {
          if (subrequest == 1)
          {
            // Applies deviceName, which the activity filled before sending, then broadcasts the
            // camera id and the new name.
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
          else if (subrequest == 21)
          {
            if (this.activity.profile != null)
              this.activity.profile.iNightVision = this.activity.nightVisionValue;
            // nightVisionValue 0, 1 and 2 give the off, on and auto texts. A value of 3, for
            // example, is still stored in the profile but shows an empty subtitle.
            String subtitle = this.activity.nightVisionValue == 0 ? this.activity.getString(R.string.setting_off)
                : this.activity.nightVisionValue == 1 ? this.activity.getString(R.string.setting_on)
                : this.activity.nightVisionValue == 2 ? this.activity.getString(R.string.setting_auto) : "";
            this.activity.nightMode.setSubtitleText(subtitle);
          }
          else if (subrequest == 23)
          {
            // A checked rotation switch stores 180 and an unchecked one stores 0.
            if ((this.activity.profile != null) && (this.activity.rotateCanvas.isChecked()))
              this.activity.profile.iCameraImageRotate = 180;
            else if (this.activity.profile != null)
              this.activity.profile.iCameraImageRotate = 0;
          }
          else if (subrequest == 18)
          {
            if (this.activity.profile != null)
              this.activity.profile.sTimeZone = this.activity.timeZone;
            // The timeZone value is stored and broadcast unchanged; only the row text is converted
            // to a readable zone name.
            this.activity.timeZoneView.setText(TimeZoneUtils.getZoneNameForValue(this.activity, this.activity.timeZone));
            Intent intent = new Intent("com.loosafe17see.ali.SetDeviceTimeZone");
            intent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
            intent.putExtra("com.loosafe17see.ali.timezone", this.activity.timeZone);
            this.activity.sendBroadcast(intent);
          }
          else if (subrequest == 30)
          {
            if (this.activity.profile != null)
              this.activity.profile.iHDVideo = this.activity.hdVideoValue;
            // The mapping is 1 "On", 0 "Off", 2 "Auto", and anything else an empty string. The
            // camera is then handed to CameraDatabase.updateCamera.
            String hdVideo = this.activity.hdVideoValue == 1 ? "On" : this.activity.hdVideoValue == 0 ? "Off"
                : this.activity.hdVideoValue == 2 ? "Auto" : "";
            this.activity.camera.setHDVideo(hdVideo);
            CameraSettingActivity.access$17700(this.activity, this.activity.hdVideoValue);
            CameraDatabase.getInstance().updateCamera(this.activity.camera);
          }
          else if (subrequest == 57)
          {
            String quality;
            // videoQualityValue 1, 2 and 3 choose low, medium and high. A value of 0, for example,
            // yields an empty string in both the row and the profile.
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
          else if (subrequest == 64)
          {
            // The switch's current state is the new value, stored as 1 or 0 in the profile. The
            // schedule row is refreshed through access$9000 only when recording was turned on.
            boolean enabled = this.activity.cloudRecording.isChecked();
            if (this.activity.profile != null)
              this.activity.profile.iCloudRecord = enabled ? 1 : 0;
            if (enabled && (this.activity.profile != null))
              CameraSettingActivity.access$9000(this.activity, this.activity.cloudRecordingOffSchedule, this.activity.profile.cScheduleCloudRecord);
          }
          else if (subrequest == 37)
          {
            if (this.activity.profile != null)
              this.activity.profile.iVolumeMute = this.activity.cameraSound.isChecked() ? 1 : 0;
          }
          else if (subrequest == 97)
          {
            // The record mode chosen earlier is stored, and message 7 then makes the handler
            // redraw the record-mode row from the profile. For example, recordModeValue 3 shows
            // continuous.
            if (this.activity.profile != null)
              this.activity.profile.cSDCard.recordModel = this.activity.recordModeValue;
            this.activity.handler.sendEmptyMessage(7);
          }
        }
        else if (request == 2304)
        {
          Logger.log("CameraSetting", "removecamera--onSendXmppMessageEnd");
          // Deleting here and cancelling message 4 keeps the 60-second timeout from deleting the
          // camera a second time.
          this.activity.handler.removeMessages(4);
          this.activity.deleteCamera();
        }
        else if (request == 1829)
        {
          Logger.log("CameraSetting", "rebootcamera--onSendXmppMessageEnd");
          // After a successful reboot request, pending message 5 is removed and checkDetached
          // runs.
          this.activity.handler.removeMessages(5);
          this.activity.checkDetached();
        }
      }
      else
      {
        // Any non-zero response shows the failure text. Requests without a switch, such as rename
        // or time zone, stop here.
        CameraSettingActivity.access$17500(this.activity, R.string.common_fail_et);
        // revert the switch that triggered the failed request
        if (request == 1815)
        {
          // The switch is flipped back, and its title is then chosen from the restored state; for
          // example, restored unchecked shows camera off. ChangXing devices, or the block-camera
          // title option, always get the single block-camera title.
          this.activity.cameraSwitch.setChecked(!this.activity.cameraSwitch.isChecked(), false);
          if ((AppConfig.deviceType != DeviceType.ChangXing) && (!AppConfig.useBlockCameraTitle))
            this.activity.cameraSwitch.setTitleText(this.activity.getString(this.activity.cameraSwitch.isChecked() ? R.string.setting_camera_on
                : R.string.setting_camera_off));
          else
            this.activity.cameraSwitch.setTitleText(this.activity.getString(R.string.setting_block_camera_xunpuyi));
        }
        else if (request == 1793)
        {
          // Subrequests 19, 30, 37, 23 and 64 each map to one switch (LED, video format, sound,
          // rotation, cloud recording), which is flipped back. Other subrequests change nothing.
          if (subrequest == 19)
          {
            this.activity.led.setChecked(!this.activity.led.isChecked(), false);
          }
          else if (subrequest == 30)
          {
            this.activity.videoFormat.setChecked(!this.activity.videoFormat.isChecked(), false);
          }
          else if (subrequest == 37)
          {
            this.activity.cameraSound.setChecked(!this.activity.cameraSound.isChecked(), false);
          }
          else if (subrequest == 23)
          {
            this.activity.rotateCanvas.setChecked(!this.activity.rotateCanvas.isChecked(), false);
          }
          else if (subrequest == 64)
          {
            this.activity.cloudRecording.setChecked(!this.activity.cloudRecording.isChecked(), false);
            // The off-schedule row is shown (0) only if cloud recording is checked again and the
            // profile supports scheduled cloud recording; otherwise it is hidden (8).
            this.activity.cloudRecordingOffSchedule.setVisibility(!this.activity.cloudRecording.isChecked() || this.activity.profile == null
                || this.activity.profile.cSupport == null || !this.activity.profile.cSupport.m_scheduleCloudRecord ? 8 : 0);
          }
        }
      }
    }
  }
}
