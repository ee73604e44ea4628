/*
 * A tap hides the view given at construction, not the tapped view; GONE also frees that view's
 * layout space.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class VipOkClickListener implements View.OnClickListener {

   final MainTabletPage page;
   final View button;


   VipOkClickListener(MainTabletPage page, View button) {
      this.page = page;
      this.button = button;
   }

   public void onClick(View view) {
      this.button.setVisibility(View.GONE);
   }
}
