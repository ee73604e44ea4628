package com.arcsoft.closeli;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the first Back key press, so Back cannot close the dialog.
 */
class LoadingKeyListener
  implements DialogInterface.OnKeyListener
{
  final MainPhonePage page;
  
  LoadingKeyListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0);
  }
}
