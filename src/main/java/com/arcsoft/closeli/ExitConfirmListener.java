/*
 * Dialog button handler that dismisses the dialog, then finishes the main page, passing true.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class ExitConfirmListener
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  ExitConfirmListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.finishPage(true);
  }
}
