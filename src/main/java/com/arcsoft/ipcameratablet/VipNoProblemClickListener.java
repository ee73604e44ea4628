/*
 * Dialog button that only closes its dialog and leaves the page's dialog field as it is.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class VipNoProblemClickListener implements DialogInterface.OnClickListener {
   final MainTabletPage page;


   VipNoProblemClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
