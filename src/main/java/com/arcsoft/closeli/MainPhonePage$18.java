package com.arcsoft.closeli;

import android.content.DialogInterface;

/**
 * Dismisses the update dialog and clears the reference, so it counts as closed.
 */
class MainPhonePage$18
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$18(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.updateDialog = null;
  }
}
