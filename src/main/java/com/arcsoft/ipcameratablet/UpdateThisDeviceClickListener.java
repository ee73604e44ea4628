/*
 * Dialog button that closes the dialog, clears the page's reference to it, starts an update on the
 * one camera it was built with and schedules a grid refresh.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.closeli.data.CameraDevice;

class UpdateThisDeviceClickListener implements DialogInterface.OnClickListener {

   final MainTabletPage page;
   final CameraDevice device;


   UpdateThisDeviceClickListener(MainTabletPage page, CameraDevice device) {
      this.page = page;
      this.device = device;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.dialog = null;
      this.device.startUpdate();
      this.page.scheduleGridRefresh();
   }
}
