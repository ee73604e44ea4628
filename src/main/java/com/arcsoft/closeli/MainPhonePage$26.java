package com.arcsoft.closeli;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog.
 */
class MainPhonePage$26
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$26(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
