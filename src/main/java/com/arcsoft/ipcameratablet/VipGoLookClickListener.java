/*
 * Confirm button of a VIP dialog on MainTabletPage. Unlike the update handlers, it leaves
 * page.dialog as it was when it closes.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class VipGoLookClickListener implements DialogInterface.OnClickListener {

   final MainTabletPage page;


   VipGoLookClickListener(MainTabletPage page) {
      this.page = page;
   }

   /**
    * Dismisses the dialog, then opens the VIP area.
    */
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.showVipArea();
   }
}
