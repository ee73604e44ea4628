/*
 * Dialog key listener that consumes each back-key event (key code 4) with repeat count zero, so
 * back does not close the dialog.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;
import android.view.KeyEvent;

class Player1Activity$9 implements DialogInterface.OnKeyListener {
   final Player1Activity activity;

   Player1Activity$9(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return keyCode == 4 && event.getRepeatCount() == 0;
   }
}
