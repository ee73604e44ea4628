/*
 * Closes the clicked dialog and clears page.dialog, so the page no longer holds a dismissed
 * dialog.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class CancelLoadClickListener implements DialogInterface.OnClickListener {

   final MainTabletPage page;


   CancelLoadClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.dialog = null;
   }
}
