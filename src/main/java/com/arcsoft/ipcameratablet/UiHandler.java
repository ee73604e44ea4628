/*
 * Message 12 has UpdateManager check the cameras in message.obj for updates and report to the
 * page's cloud listener; any other message gets Handler's default handling.
 */
package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.closeli.cameraupdate.UpdateManager;

import java.util.ArrayList;

class UiHandler extends Handler {

   final MainTabletPage page;


   UiHandler(MainTabletPage page) {
      this.page = page;
   }

   public void handleMessage(Message message) {
      boolean arg2Positive = true;
      switch(message.what) {
      case 12:
         // check the given cameras for firmware updates
         ArrayList cameras = (ArrayList)message.obj;
         // arg1 and arg2 become flags that are true only when above 0, so arg1 1 and arg2 0 give
         // true and false.
         boolean arg1Positive;
         if(message.arg1 > 0) {
            arg1Positive = arg2Positive;
         } else {
            arg1Positive = false;
         }

         if(message.arg2 <= 0) {
            arg2Positive = false;
         }

         UpdateManager.checkUpdates(cameras, this.page.cloudListener, arg1Positive, arg2Positive);
         return;
      default:
         super.handleMessage(message);
      }
   }
}
