/*
 * Click handler for the PTZ tips dialog that stores false under the PTZ-introduce key, commits it,
 * dismisses the dialog and nulls the field.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.utils.PreferenceStore;

class Player1Activity$20
  implements View.OnClickListener
{
  final Player1Activity activity;
  final PreferenceStore preferences;
  
  Player1Activity$20(Player1Activity activity, PreferenceStore preferences)
  {
    this.activity = activity;
    this.preferences = preferences;
  }
  
  @Override
  public void onClick(View view)
  {
    this.preferences.putBoolean("com.loosafe17see.ali.ShowPtzIntroduce", false).commit();
    this.activity.ptzTipsDialog.dismiss();
    this.activity.ptzTipsDialog = null;
  }
}
