package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$18 implements DialogInterface.OnClickListener {
   final MainTabletPage page;


   MainTabletPage$18(MainTabletPage page) {
      this.page = page;
   }

   /**
    * Dismisses the dialog and clears page.dialog; this button does nothing else.
    */
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.dialog = null;
   }
}
