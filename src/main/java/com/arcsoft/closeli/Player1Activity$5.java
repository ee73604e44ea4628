package com.arcsoft.closeli;

import android.content.DialogInterface;

class Player1Activity$5 implements DialogInterface.OnClickListener {
   final Player1Activity activity;

   Player1Activity$5(Player1Activity activity) {
      this.activity = activity;
   }

   /**
    * Drops the activity's reference to the dismissed expiry dialog.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.dvrExpiredDialog = null;
   }
}
