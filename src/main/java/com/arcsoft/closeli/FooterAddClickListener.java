/*
 * Click handler on the main page that records the add-camera event with the app's tracker, then
 * starts adding a device.
 */
package com.arcsoft.closeli;

import android.view.View;

class FooterAddClickListener
  implements View.OnClickListener
{
  final MainPhonePage page;
  
  FooterAddClickListener(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    IPCamApplication.getTracker().trackEvent("1_Main_List_AddCamera");
    this.page.startAddDevice();
  }
}
