/*
 * Dialog button handler that dismisses the dialog, starts the activity's purchase flow, then
 * clears the activity's dvrExpiredDialog reference so the dialog is no longer held.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DvrExpiredSubscribeListener implements DialogInterface.OnClickListener {
   final Player1Activity activity;

   DvrExpiredSubscribeListener(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.startPurchase();
      this.activity.dvrExpiredDialog = null;
   }
}
