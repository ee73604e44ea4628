/*
 * Dialog button that starts an update on each camera slot of the page whose device is online and
 * has an update, then schedules a grid refresh.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.Iterator;

class SingleUpdateAllClickListener implements DialogInterface.OnClickListener {

   final MainTabletPage page;


   SingleUpdateAllClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.dialog = null;
      // With no camera items, no update starts and no refresh is scheduled, but the dialog is
      // still dismissed.
      if(this.page.cameraItems != null) {
         Iterator iterator = this.page.cameraItems.iterator();

         while(iterator.hasNext()) {
            CameraSlot slot = (CameraSlot)iterator.next();
            CameraDevice device = slot.device;
            // Devices that are offline or have no pending update are skipped.
            if(device.isOnline() && device.isHaveUpdate()) {
               device.startUpdate();
            }
         }

         this.page.scheduleGridRefresh();
      }
   }
}
