package com.arcsoft.ipcameratablet;

import com.arcsoft.ipcameratablet.widget.PageChangeListener;

class MainTabletPage$15 implements PageChangeListener {

   final MainTabletPage page;


   MainTabletPage$15(MainTabletPage page) {
      this.page = page;
   }

   /**
    * Shows the new page, then refreshes previews for the range 0 to 0.
    */
   public void onPageChanged(int pageIndex) {
      MainTabletPage.showPage(this.page, pageIndex);
      MainTabletPage.updateDevicePreviews(this.page, 0, 0);
   }
}
