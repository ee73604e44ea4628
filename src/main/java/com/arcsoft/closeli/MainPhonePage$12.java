package com.arcsoft.closeli;

import android.view.View;

/**
 * Add-camera button: logs the tap event, then starts the add-device flow.
 */
class MainPhonePage$12
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  MainPhonePage$12(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    IPCamApplication.getEventTracker().logEvent("1_Main_List_AddCamera");
    this.page.startAddDevice();
  }
}
