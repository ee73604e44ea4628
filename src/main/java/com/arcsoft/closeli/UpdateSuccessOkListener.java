/*
 * Handles a dialog button by dismissing the dialog passed to the click, not one held by the
 * listener.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog.
 */
class UpdateSuccessOkListener
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  UpdateSuccessOkListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
