/*
 * Dialog button that closes the dialog and clears the page's reference to it, without starting any
 * update.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class SingleUpdateLaterClickListener implements DialogInterface.OnClickListener {
   final MainTabletPage page;


   SingleUpdateLaterClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.dialog = null;
   }
}
