/*
 * Receives firmware update check results and, for the camera being configured, stores its update
 * info and opens the update dialog.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.v2.clsdk.model.DeviceUpdateInfo;

import java.util.List;

class CameraSettingActivity$78
  implements CameraUpdateListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$78(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onUpdateResult(List<String> srcIds, List<DeviceUpdateInfo> updateInfos, boolean firstFlag, boolean secondFlag)
  {
    // Results are ignored while the screen is finishing, when either list is null or their sizes
    // differ, or while updates are suppressed. Only the first entry that matches the camera is
    // used.
    if ((!this.activity.isFinishing()) && (srcIds != null) && (updateInfos != null) && (srcIds.size() == updateInfos.size())
        && (!UpdateManager.isSuppressed()))
    {
      for (int i = 0; i < updateInfos.size(); i++)
      {
        if (this.activity.camera.getSrcId().equalsIgnoreCase(updateInfos.get(i).getSrcId()))
        {
          this.activity.camera.setUpdateInfo(updateInfos.get(i));
          this.activity.showUpdateDialog();
          return;
        }
      }
    }
  }
}
