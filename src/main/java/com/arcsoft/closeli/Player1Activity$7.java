/*
 * Dialog button handler that dismisses the dialog, then lets the player layout act on the
 * confirmation through handleDialogConfirm.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class Player1Activity$7 implements DialogInterface.OnClickListener {
   final Player1Activity activity;

   Player1Activity$7(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.playerLayout.handleDialogConfirm();
   }
}
