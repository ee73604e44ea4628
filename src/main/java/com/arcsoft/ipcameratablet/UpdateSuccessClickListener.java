/*
 * Dialog button that only closes the dialog; unlike the update buttons, it leaves the page's
 * dialog field set.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class UpdateSuccessClickListener implements DialogInterface.OnClickListener {
   final MainTabletPage page;


   UpdateSuccessClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
