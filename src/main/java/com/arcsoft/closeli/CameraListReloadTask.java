/*
 * Reloads cameras from the server off the UI thread and then updates the main page. The background
 * step either narrows the list to the group saved in preferences, or applies the stored sort order
 * to the full list. The post step pushes the list into the page and refreshes status, update
 * checks, previews and the list view. It also saves the manager's list to the database and, for
 * some refresh types, reloads the gateway list.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

class CameraListReloadTask
  extends BaseAsyncTask<Void, Void, List<CameraDevice>>
{
  final MainPhonePage page;
  final int refreshType;
  
  CameraListReloadTask(MainPhonePage page, int refreshType)
  {
    this.page = page;
    this.refreshType = refreshType;
  }
  
  @Override
  protected List<CameraDevice> doInBackground(Void... params)
  {
    this.page.deviceManager.loadCamerasFromServer();
    ArrayList<CameraDevice> cameras = this.page.deviceManager.getCameraList();
    List<CameraDevice> result;
    if (AppConfig.groupFilterEnabled)
    {
      PreferenceStore prefs = PreferenceStore.open(this.page.getActivity().getApplicationContext(), "GeneralInfo");
      result = this.page.filterCamerasByGroup(prefs.getString("GroupId", ""), cameras);
      // Fall back to the full list when the group has no cameras
      if ((result == null) || (result.size() <= 0)) {
        result = cameras;
      }
    }
    else
    {
      this.page.loadSortOrder(cameras);
      result = cameras;
    }
    return result;
  }
  
  @Override
  protected void onPostExecute(List<CameraDevice> cameras)
  {
    // Skips all work if the page was destroyed during the load or no list came back.
    if ((this.page.isDestroyed()) || (cameras == null)) {
      return;
    }
    this.page.updateCameraItems(cameras);
    ArrayList srcIds = new ArrayList<>();
    for (CameraDevice camera : cameras)
    {
      srcIds.add(camera.getSrcId());
      // Each offline camera gets setRecording(true). While addDeviceFlag is set, each offline
      // camera with a non-empty name overwrites the stored name, so the last one in list order is
      // kept.
      if (!camera.isOnline())
      {
        camera.setRecording(true);
        if ((this.page.addDeviceFlag) && (!TextUtils.isEmpty(camera.getName())))
        {
          PreferenceStore prefs = PreferenceStore.open(this.page.activity, "GeneralInfo");
          prefs.putString("com.loosafe17see.ali.LASTNNAME", camera.getName());
          prefs.commit();
        }
      }
    }
    this.page.refreshCameraStatus(true, false);
    this.page.checkClientUpdate();
    this.page.updateDevicePreviewTask(0, 0);
    this.page.refreshCameraListView();
    // Saves the manager's full list, not the group-filtered list the page was given.
    this.page.cameraDatabase.saveCameras(this.page.deviceManager.getCameraList());
    // Refresh types 3, 4, 5 and 6 also chain a gateway list reload; other types stop here.
    if ((this.refreshType == 3) || (this.refreshType == 6) || (this.refreshType == 4) || (this.refreshType == 5)) {
      new ReloadGatewayListTask(this).execute(new Void[0]);
    }
  }
}
