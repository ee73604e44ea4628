/*
 * Opens live view for a tapped camera in one row of the grid, unless an update notice for that
 * camera has to be shown first.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.SetupStep;

class PageItemClickListener implements AdapterView.OnItemClickListener {

   final MainTabletPage page;
   final int row;


   PageItemClickListener(MainTabletPage page, int row) {
      this.page = page;
      this.row = row;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // each grid row holds four cameras
      int index = position + 4 * this.row;
      // Row 2, position 1 gives index 9; an index equal to the camera count opens nothing, and a
      // camera that is downloading or installing an update ignores the tap.
      if(index != this.page.cameraItems.size()) {
         CameraDevice device = this.page.cameraItems.get(index).device;
         if(!device.isDownloadingUpdate() && !device.isInstallingUpdate()) {
            // Only records of this camera in state 2 count; the first one for which isVersionOlder
            // reports the app version older than its token opens the update dialog instead of live
            // view.
            for(int i = 0; i < this.page.notifications.size(); ++i) {
               EventRecord record = this.page.notifications.get(i);
               if(record != null && record.srcId == device.getSrcId() && record.state == 2) {
                  String versionName = this.page.getAppVersionName();
                  if(this.page.isVersionOlder(versionName, record.token)) {
                     UpdateManager.showUpdateDialog(this.page.getActivity(), record.token, record.text, record.code, record.desc, true);
                     return;
                  }
               }
            }

            this.page.launchingActivity = true;
            Analytics.track(CameraAction.LivePreview, SetupStep.Step1);
            IPCamApplication.getTracker().trackEvent("mainscreen_enter_live_preview");
            this.page.openLivePlayer(device);
         }
      }
   }
}
