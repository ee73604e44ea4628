/*
 * When the page layout changes page, the page shows that index and then refreshes its device
 * previews.
 */
package com.arcsoft.ipcameratablet;

class PageChangeListener implements com.arcsoft.ipcameratablet.widget.PageChangeListener {

   final MainTabletPage page;


   PageChangeListener(MainTabletPage page) {
      this.page = page;
   }

   public void onPageChanged(int pageIndex) {
      this.page.showPage(pageIndex);
      this.page.updateDevicePreviews(0, 0);
   }
}
