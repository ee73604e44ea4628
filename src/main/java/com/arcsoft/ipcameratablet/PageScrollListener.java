/*
 * Tracks the visible range of the page's scrolling list and, on each scroll state change, has the
 * page update previews for that range.
 */
package com.arcsoft.ipcameratablet;

import android.widget.AbsListView;

class PageScrollListener implements AbsListView.OnScrollListener {

   final MainTabletPage page;


   PageScrollListener(MainTabletPage page) {
      this.page = page;
   }

   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.page.lastPageIndex = firstVisibleItem;
      // Last visible index: first item 4 with 3 visible gives 6.
      this.page.lastGridIndex = -1 + (firstVisibleItem + visibleItemCount);
   }

   public void onScrollStateChanged(AbsListView view, int scrollState) {
      this.page.updateDevicePreviews(this.page.lastPageIndex, this.page.lastGridIndex);
   }
}
