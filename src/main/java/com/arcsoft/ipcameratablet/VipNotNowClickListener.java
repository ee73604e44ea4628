/*
 * Dialog button that closes its dialog and then has the page show its showVipNoProblemDialog
 * dialog in its place.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class VipNotNowClickListener implements DialogInterface.OnClickListener {

   final MainTabletPage page;


   VipNotNowClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.page.showVipNoProblemDialog();
   }
}
