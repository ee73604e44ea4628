/*
 * Dialog button handler that only dismisses the dialog, with no other effect on the activity.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class Player1Activity$8 implements DialogInterface.OnClickListener {
   final Player1Activity activity;

   Player1Activity$8(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
