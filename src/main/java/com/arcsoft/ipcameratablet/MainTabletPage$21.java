package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class MainTabletPage$21 implements DialogInterface.OnClickListener {
   final MainTabletPage page;


   MainTabletPage$21(MainTabletPage page) {
      this.page = page;
   }

   /**
    * Only dismisses the dialog; page.dialog is left unchanged here.
    */
   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
   }
}
