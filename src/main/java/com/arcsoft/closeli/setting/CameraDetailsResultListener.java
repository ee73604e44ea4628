/*
 * Applies the details fragment's result: it closes and clears the activity's open fragment, then
 * refreshes the camera name from CameraManager's entry for the returned source ID. It writes the
 * returned details back into the profile and the time-zone label, then shows the update dialog.
 */
package com.arcsoft.closeli.setting;

import android.os.Bundle;

import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.TimeZoneUtils;

class CameraDetailsResultListener
  implements SettingResultListener
{
  final CameraDetailsClickListener listener;

  CameraDetailsResultListener(CameraDetailsClickListener paramListener)
  {
    this.listener = paramListener;
  }

  @Override
  public void onResult(Bundle paramBundle)
  {
    if (this.listener.activity.settingsFragment != null)
    {
      this.listener.activity.settingsFragment.close();
      this.listener.activity.settingsFragment = null;
      this.listener.activity.currentDialogFragment = null;
    }
    // A source ID unknown to the manager leaves the current name in place.
    CameraDevice localCameraDevice = CameraManager.getInstance().getCameraInfo(paramBundle.getString("com.loosafe17see.ali.src"));
    CameraSettingDetailsInfo localInfo = (CameraSettingDetailsInfo)paramBundle.getParcelable("com.loosafe17see.ali.ResultActionCameraDetals");
    if (localCameraDevice != null)
    {
      this.listener.activity.camera.setName(localCameraDevice.getName());
      this.listener.activity.cameraNameView.setText(this.listener.activity.camera.getName());
    }
    // Skipped when the fragment returned no details or the profile is null; the update dialog
    // still shows.
    if ((localInfo != null) && (this.listener.activity.profile != null))
    {
      // Fields map as getName to the Wi-Fi network, getId to the time zone and getCount to
      // anti-flicker.
      this.listener.activity.profile.sWifiNetWork = localInfo.getName();
      this.listener.activity.profile.sTimeZone = localInfo.getId();
      this.listener.activity.profile.iAntiFlicker = localInfo.getCount();
      this.listener.activity.timeZoneView.setText(TimeZoneUtils.getZoneNameForValue(this.listener.activity, localInfo.getId()));
    }
    this.listener.activity.showUpdateDialog();
  }
}
