package com.arcsoft.closeli;

import android.content.DialogInterface;

/**
 * Dismisses the update dialog and reloads cameras from the server. With group filtering on, it
 * also starts the update thread.
 */
class MainPhonePage$19
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$19(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.updateDialog = null;
    this.page.loadCameraListFromServer();
    if (AppConfig.groupFilterEnabled) {
      this.page.startUpdateThread();
    }
  }
}
