/*
 * Cancel handler for the DVR-expiry dialog shown by Player1Activity.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class DvrExpiredCancelListener implements DialogInterface.OnClickListener {
   final Player1Activity activity;

   DvrExpiredCancelListener(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * Drops the activity's reference to the dismissed expiry dialog.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // Cleared after dismiss, so the activity's field no longer points at this closed dialog.
      this.activity.dvrExpiredDialog = null;
   }
}
