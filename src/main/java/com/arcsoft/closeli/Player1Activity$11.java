/*
 * Click handler that dismisses manyAlertDialog and clears the field; a click with no dialog open
 * does nothing.
 */
package com.arcsoft.closeli;

import android.view.View;

class Player1Activity$11
  implements View.OnClickListener
{
  final Player1Activity activity;
  
  Player1Activity$11(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.manyAlertDialog == null) {
      return;
    }
    this.activity.manyAlertDialog.dismiss();
    this.activity.manyAlertDialog = null;
  }
}
