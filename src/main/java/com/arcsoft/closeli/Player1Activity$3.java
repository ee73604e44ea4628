/*
 * Dialog button handler that dismisses the info dialog, clears infoDialog and finishes the
 * activity.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class Player1Activity$3 implements DialogInterface.OnClickListener {
   final Player1Activity activity;

   Player1Activity$3(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.infoDialog = null;
      // isDestroyed stops a second finish and also makes the player error handling skip checkDvr.
      if (!this.activity.isDestroyed) {
         this.activity.isDestroyed = true;
         this.activity.finish();
      }
   }
}
