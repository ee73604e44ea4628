/*
 * Reloads the page's camera list for the saved group and, if that works, refreshes the grid and
 * starts camera status requests. loadCameraList does both the loading and the merge into the page,
 * so any exception, including one thrown by mergeCameraList, is logged and yields null, and
 * showCameraList then does nothing.
 */
package com.arcsoft.ipcameratablet;

import android.app.Activity;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CameraReloadTask extends BaseAsyncTask {

   final MainTabletPage page;


   CameraReloadTask(MainTabletPage page) {
      this.page = page;
   }

   protected Object doInBackground(Object[] params) {
      return this.loadCameraList((Void[])params);
   }

   protected void onPostExecute(Object result) {
      this.showCameraList((List)result);
   }

   protected List<CameraDevice> loadCameraList(Void ... params) {
      Object cameraList = null;
      Activity activity;
      ArrayList cameras;
      CameraDevice[] cameraArray;
      try {
         activity = this.page.getActivity();
         cameras = this.page.cameraManager.loadCamerasByGroup(activity.getContentResolver(), CameraGroupManager.getGroupId(activity));
         cameraArray = new CameraDevice[cameras.size()];
         cameras.toArray(cameraArray);
         // Arrays.asList gives a fixed-size list backed by the array, so the list the page
         // receives rejects add and remove.
         cameraList = Arrays.asList(cameraArray);
         this.page.mergeCameraList((List)cameraList);
      } catch (Exception e) {
         Logger.log("MainTabletPage", String.format("reload camera list failed: %s", new Object[]{e.getMessage()}));
         return null;
      }

      return (List)cameraList;
   }

   protected void showCameraList(List<CameraDevice> cameraList) {
      if(cameraList != null) {
         // The saved order is applied to the merged list before the grid refresh and the status
         // request are started.
         this.page.loadSavedOrder(cameraList);
         this.page.scheduleGridRefresh();
         this.page.startCameraStatusRequest(true, false);
      }
   }
}
