/*
 * A tap moves the page's paged layout back one page.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

   final MainTabletPage page;


   PreviousPageClickListener(MainTabletPage page) {
      this.page = page;
   }

   public void onClick(View view) {
      this.page.pageLayout.previousPage();
   }
}
