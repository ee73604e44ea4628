/*
 * Dialog button that closes the dialog, starts an update on every camera in the list it was built
 * with, without checking any camera's state, and then schedules a grid refresh.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;
import java.util.Iterator;

class UpdateAllClickListener implements DialogInterface.OnClickListener {

   final MainTabletPage page;
   final ArrayList cameras;


   UpdateAllClickListener(MainTabletPage page, ArrayList cameras) {
      this.page = page;
      this.cameras = cameras;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.dialog = null;
      Iterator iterator = this.cameras.iterator();

      // Each element must be a CameraDevice, or the cast throws.
      while(iterator.hasNext()) {
         ((CameraDevice)iterator.next()).startUpdate();
      }

      this.page.scheduleGridRefresh();
   }
}
