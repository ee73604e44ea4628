/*
 * Click handler for the timeline introduction dialog: it stores false under the timeline-introduce
 * key and commits it, then dismisses the dialog and clears timelineIntroShown.
 */
package com.arcsoft.closeli;

import android.view.View;

import com.arcsoft.closeli.utils.PreferenceStore;

class Player1Activity$16
  implements View.OnClickListener
{
  final Player1Activity activity;
  /**
   * Preference store supplied at construction; each click writes to it.
   */
  final PreferenceStore preferences;
  
  Player1Activity$16(Player1Activity activity, PreferenceStore preferences)
  {
    this.activity = activity;
    this.preferences = preferences;
  }
  
  @Override
  public void onClick(View view)
  {
    this.preferences.putBoolean("com.loosafe17see.ali.SupportTimelineIntroduce", false).commit();
    this.activity.timelineIntroDialog.dismiss();
    this.activity.timelineIntroShown = false;
  }
}
