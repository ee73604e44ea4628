/*
 * Checks whether the player's current camera is still in the cloud device list. When the list
 * lacks it, the player broadcasts a camera deletion and finishes.
 */
package com.arcsoft.closeli;

import android.content.Intent;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

class DeletedCameraCheckAnyRunnable
  implements Runnable
{
  final PlayerP2pListener listener;
  final String deviceId;
  
  DeletedCameraCheckAnyRunnable(PlayerP2pListener listener, String deviceId)
  {
    this.listener = listener;
    this.deviceId = deviceId;
  }
  
  @Override
  public void run()
  {
    try
    {
      // A null device map ends the check with nothing done; an empty one counts as the camera
      // being gone.
      LinkedHashMap deviceMap = PurchaseManager.getDeviceInfoList(true);
      if (deviceMap != null)
      {
        Iterator iterator = deviceMap.values().iterator();
        DeviceInfo deviceInfo;
        do
        {
          if (!iterator.hasNext())
          {
            // The dialogsBlocked check means only the first missing-device result broadcasts and
            // finishes.
            if (this.listener.activity.dialogsBlocked) {
              return;
            }
            this.listener.activity.dialogsBlocked = true;
            this.listener.activity.isProgressHidden = false;
            Logger.info("Player1Activity", "remove camera by xmpp message: " + this.deviceId);
            // DeviceEventReceiver's DeleteCamera branch handles this action by removing the home
            // list row with the given src id.
            Intent intent = new Intent("com.loosafe17see.ali.DeleteCamera");
            intent.putExtra("com.loosafe17see.ali.src", this.listener.activity.cameraInfo.getSrcId());
            intent.putExtra("com.loosafe17see.ali.ConfigResult", true);
            this.listener.activity.sendBroadcast(intent);
            this.listener.activity.finish();
            return;
          }
          // Matching uses the activity's camera srcId, ignoring case; deviceId appears only in the
          // log.
          deviceInfo = (DeviceInfo)iterator.next();
        } while (!this.listener.activity.cameraInfo.getSrcId().equalsIgnoreCase(deviceInfo.sDeviceID));
        Logger.info("Player1Activity", "current device still exist on cloud: " + this.listener.activity.cameraInfo.getName());
      }
    }
    catch (Exception e)
    {
      // Any exception, from the cloud call or the iteration, is printed and the player stays open.
      e.printStackTrace();
    }
  }
}
