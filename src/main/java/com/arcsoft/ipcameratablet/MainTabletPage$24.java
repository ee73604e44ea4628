package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$24 implements DialogInterface.OnClickListener {

   final MainTabletPage page;


   MainTabletPage$24(MainTabletPage page) {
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
