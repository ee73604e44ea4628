/*
 * Dispatches messages for the main page only while its activity is not finishing and the page is
 * not destroyed. Message 14 carries a camera list and starts an update check, and any other
 * message goes to the base Handler.
 */
package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.closeli.cameraupdate.UpdateManager;

import java.util.ArrayList;

class MainMessageHandler
  extends Handler
{
  final MainPhonePage page;
  
  MainMessageHandler(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    if ((!this.page.activity.isFinishing()) && (!this.page.isDestroyed())) {
      switch (message.what)
      {
      case 14: 
      {
        ArrayList cameras = (ArrayList)message.obj;
        // arg1 and arg2 act as flags: any positive value is true, and zero or negative is false,
        // so arg1 = 1, arg2 = 0 passes true, false.
        boolean firstOption = message.arg1 > 0;
        boolean secondOption = message.arg2 > 0;
        UpdateManager.checkUpdates(cameras, this.page.updateCallback, firstOption, secondOption);
        break;
      }
      default: 
        super.handleMessage(message);
        break;
      }
    }
  }
}
