package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$25 implements View.OnClickListener {

   final MainTabletPage page;
   final View button;


   MainTabletPage$25(MainTabletPage page, View button) {
      this.page = page;
      this.button = button;
   }

   /**
    * Hides the captured button (GONE), not the view that was clicked.
    */
   public void onClick(View view) {
      this.button.setVisibility(8);
   }
}
