package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.closeli.IPCamApplication;

class CameraSettingActivity$16
  implements View.OnClickListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$16(CameraSettingActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  @SuppressLint({"NewApi"})
  public void onClick(View paramView)
  {
    boolean bool1 = false;
    IPCamApplication.getTracker().trackEvent("1_Settings_Details");
    // While the row is selected the tap only shows the failure dialog.
    if (this.activity.cameraDetails.isSelected())
    {
      this.activity.showOperationFailedDialog();
      return;
    }
    // Stays null when there is no profile, so the fragment then gets a null details entry.
    CameraSettingDetailsInfo localInfo = null;
    if (this.activity.profile != null)
    {
      localInfo = new CameraSettingDetailsInfo();
      localInfo.setTimeZone(this.activity.profile.sTimeZone);
      localInfo.setWifiNetwork(this.activity.profile.sWifiNetWork);
      localInfo.setDeviceId(this.activity.profile.sDeviceId);
      localInfo.setMacAddress(this.activity.profile.sMacAddress);
      localInfo.setAntiFlicker(this.activity.profile.iAntiFlicker);
      // A missing capability block means every detail is supported
      localInfo.setAntiFlickerSupported((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.antiFlicker == null) || (this.activity.profile.cSupport.antiFlicker.support));
      localInfo.setWifiNetworkSupported((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.wifiNetWork));
      localInfo.setDeviceIdSupported((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.deviceId));
      localInfo.setTimeZoneSupported((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.timeZone));
      localInfo.setMacAddressSupported((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.macAddress));
      // bool1 is never set to true, so this follows the same rule as the lines above.
      localInfo.setTitleSupported((this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.title) ? true : bool1);
    }
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("com.loosafe17see.ali.ResultActionCameraDetals", localInfo);
    localBundle.putString("com.loosafe17see.ali.src", this.activity.camera.getSrcId());
    localBundle.putBoolean("com.loosafe17see.ali.isGateway", this.activity.fromGateway);
    // The callback closes this fragment and clears both references when a result comes back.
    this.activity.detailsFragment = new CameraSettingDetailsFragment(new CameraSettingActivity$16$1(this), this.activity);
    this.activity.detailsFragment.setArguments(localBundle);
    this.activity.detailsFragment.open();
    // Set after open, so it refers to the fragment that is showing.
    this.activity.currentDialogFragment = this.activity.detailsFragment;
  }
}
