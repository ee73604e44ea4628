/*
 * Handles a tap on the change-Wi-Fi item, checking four cases in order and returning on the first
 * match. A selected item shows the operation-failed dialog. An online camera that is not
 * third-party opens ChangeWifiActivity. On a Hemu build whose server type is 3, it opens
 * ChooseCameraTypeActivity with account values from the GeneralInfo preferences. Any other case
 * shows the Wi-Fi change dialog.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.discovery.ChooseCameraTypeActivity;
import com.arcsoft.closeli.utils.PreferenceStore;

class CameraSettingActivity$11
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$11(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    IPCamApplication.getTracker().trackEvent("1_Settings_EnterChangeWiFi");
    // Tracking runs before this check, so blocked taps are still counted.
    if (this.activity.wifiNetwork.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    // Online, non-third-party cameras go to ChangeWifiActivity with only their source id. Every
    // screen launched in these listeners uses request code 0.
    if ((this.activity.camera.isOnline()) && (!this.activity.camera.isThirdParty()))
    {
      Intent localIntent = new Intent(this.activity, ChangeWifiActivity.class);
      localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
      this.activity.startActivityForResult(localIntent, 0);
      return;
    }
    // Reached only for a camera that is offline or third-party. On this build and server type, the
    // user is sent through the camera-type flow instead.
    if ((AppConfig.isHemuBuild) && (AppConfig.serverConfig.getServerType() == 3))
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity.getApplicationContext(), ChooseCameraTypeActivity.class);
      // Reads the saved username, unified ID, password and cloud token so they can travel with the
      // camera's source id and model.
      PreferenceStore localPreferenceStore = PreferenceStore.getInstance(this.activity.getApplicationContext(), "GeneralInfo");
      String str1 = localPreferenceStore.getString("com.loosafe17see.ali.username", "");
      String str2 = localPreferenceStore.getString("com.loosafe17see.ali.unifiedID", "");
      String str3 = localPreferenceStore.getString("com.loosafe17see.ali.password", "");
      String str4 = localPreferenceStore.getString("com.loosafe17see.ali.cloudtoken", "");
      localIntent.putExtra("com.loosafe17see.ali.username", str1);
      localIntent.putExtra("com.loosafe17see.ali.password", str3);
      localIntent.putExtra("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
      localIntent.putExtra("com.loosafe17see.ali.cloudtoken", str4);
      localIntent.putExtra("com.loosafe17see.ali.unifiedID", str2);
      // Marks this flow as not the QR add-camera flow and passes the current camera model.
      localIntent.putExtra("com.loosafe17see.ali.qrcodeisforaddcamera", false);
      localIntent.putExtra("com.loosafe17see.ali.AddHeMuCameraType", this.activity.camera.getCameraModel());
      this.activity.startActivityForResult(localIntent, 0);
      return;
    }
    // Fallback for an offline or third-party camera outside the Hemu server-type-3 case.
    this.activity.showWifiChangeDialog();
  }
}
