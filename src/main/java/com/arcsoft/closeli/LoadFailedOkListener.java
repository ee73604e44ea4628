/*
 * Dialog button handler that dismisses the dialog, clears currentDialog and reloads the camera
 * list.
 */
package com.arcsoft.closeli;

import android.content.DialogInterface;

class LoadFailedOkListener
  implements DialogInterface.OnClickListener
{
  final MainPhonePage page;
  
  LoadFailedOkListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.page.currentDialog = null;
    this.page.loadCameraList();
    // The update thread is started again only when group filtering is enabled.
    if (AppConfig.groupFilterEnabled) {
      this.page.startUpdateThread();
    }
  }
}
