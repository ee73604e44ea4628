package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$23 implements DialogInterface.OnClickListener {

   final MainTabletPage page;


   MainTabletPage$23(MainTabletPage page) {
      this.page = page;
   }

   /**
    * Dismisses the dialog, then shows the VIP no-problem dialog in its place.
    */
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.showVipNoProblemDialog();
   }
}
