/*
 * Dialog button handler. If the given check box is ticked, it stores true under the GeneralInfo
 * key warnninguse3gnetwork, then starts live or timeline playback and dismisses the dialog.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.arcsoft.closeli.utils.PreferenceStore;

class Player1Activity$29 implements DialogInterface.OnClickListener {
   final Player1Activity activity;
   final CheckBox checkBox;

   Player1Activity$29(Player1Activity activity, CheckBox checkBox) {
      this.activity = activity;
      this.checkBox = checkBox;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (this.checkBox.isChecked()) {
         // Only true is ever written here; an unticked box leaves any stored value unchanged.
         PreferenceStore.getInstance(this.activity.getApplicationContext(), "GeneralInfo").putBoolean("com.loosafe17see.ali.warnninguse3gnetwork", true).commit();
      }

      this.activity.showLiveOrTimeline();
      dialog.dismiss();
   }
}
