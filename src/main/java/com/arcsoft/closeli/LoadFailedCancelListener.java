/*
 * Dialog button handler that dismisses the dialog and clears the page's currentDialog field, so
 * the page has no dialog recorded.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class LoadFailedCancelListener
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  LoadFailedCancelListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.currentDialog = null;
  }
}
