package com.arcsoft.ipcameratablet;

import android.view.View;

class MainTabletPage$12 implements View.OnClickListener {

   final MainTabletPage page;


   MainTabletPage$12(MainTabletPage page) {
      this.page = page;
   }

   /**
    * Moves the paged camera grid back by one page.
    */
   public void onClick(View view) {
      this.page.pageLayout.previousPage();
   }
}
