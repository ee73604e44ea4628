/*
 * Opens the camera-details sub-screen when its row is tapped, unless the row is marked selected,
 * in which case only the operation-failed dialog appears. The profile's time zone, Wi-Fi network,
 * device ID, MAC address, anti-flicker value and per-field support flags are copied into a
 * CameraSettingDetailsInfo. That info is bundled with the camera's source ID and gateway flag and
 * handed to a new CameraSettingDetailsFragment, which becomes both settingsFragment and
 * currentDialogFragment. Its result comes back through CameraDetailsResultListener, which reads
 * the same bundle keys.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class CameraDetailsClickListener
  implements View.OnClickListener
{
  /**
   * The owning screen; its profile, camera and fragment fields are read and written here and by
   * the result listener.
   */
  final CameraSettingActivity activity;

  CameraDetailsClickListener(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  @SuppressLint({"NewApi"})
  public void onClick(View paramView)
  {
    boolean bool1 = false;
    IPCamApplication.getTracker().trackEvent("1_Settings_Details");
    if (this.activity.cameraDetails.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    // Stays null when the profile has not been loaded, so the fragment then receives a null
    // details parcel.
    CameraSettingDetailsInfo localInfo = null;
    if (this.activity.profile != null)
    {
      localInfo = new CameraSettingDetailsInfo();
      localInfo.setTimezone(this.activity.profile.sTimeZone);
      localInfo.setWifiNetwork(this.activity.profile.sWifiNetWork);
      localInfo.setDeviceId(this.activity.profile.sDeviceId);
      localInfo.setMacAddress(this.activity.profile.sMacAddress);
      localInfo.setAntiFlicker(this.activity.profile.iAntiFlicker);
      // A missing capability block means every detail is supported
      localInfo.setSupportAntiFlicker((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.antiFlicker == null) || (this.activity.profile.cSupport.antiFlicker.support));
      localInfo.setSupportWifiNetwork((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.wifiNetWork));
      localInfo.setSupportDeviceId((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.deviceId));
      localInfo.setSupportTimeZone((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.timeZone));
      localInfo.setSupportMacAddress((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.macAddress));
      // Title support is true when the capability block is absent or its title flag is set,
      // otherwise false.
      localInfo.setSupportTitle((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.title) ? true : bool1);
    }
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("com.loosafe17see.ali.ResultActionCameraDetals", localInfo);
    localBundle.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    localBundle.putBoolean("com.loosafe17see.ali.isGateway", this.activity.isGateway);
    // The result listener closes the fragment through this field, so it has to hold the instance
    // opened here.
    this.activity.settingsFragment = new CameraSettingDetailsFragment(new CameraDetailsResultListener(this), this.activity);
    this.activity.settingsFragment.setArguments(localBundle);
    this.activity.settingsFragment.open();
    this.activity.currentDialogFragment = this.activity.settingsFragment;
  }
}
