/*
 * Checks whether a given device id is still in the cloud device list and, when it is not, closes
 * the player once. Unlike DeletedCameraCheckAnyRunnable, it sends no deletion broadcast.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;

class DeletedCameraCheckRunnable
  implements Runnable
{
  final PlayerP2pListener listener;
  final String deviceId;
  
  DeletedCameraCheckRunnable(PlayerP2pListener listener, String deviceId)
  {
    this.listener = listener;
    this.deviceId = deviceId;
  }
  
  @Override
  public void run()
  {
    try
    {
      // A null map ends the check with nothing done; an empty map goes straight to the not-found
      // path.
      LinkedHashMap deviceMap = PurchaseManager.getDeviceInfoList(true);
      if (deviceMap != null)
      {
        Iterator iterator = deviceMap.values().iterator();
        DeviceInfo deviceInfo;
        do
        {
          if (!iterator.hasNext())
          {
            Logger.info("Player1Activity", String.format("target device do not exist on cloud: %s, %s", new Object[] { this.listener.activity.cameraInfo.getName(), this.deviceId }));
            // The dialogsBlocked check stops repeated delete events from finishing the activity
            // twice.
            if (this.listener.activity.dialogsBlocked) {
              return;
            }
            this.listener.activity.dialogsBlocked = true;
            this.listener.activity.isProgressHidden = false;
            Logger.info("Player1Activity", "remove camera by xmpp message: " + this.deviceId);
            this.listener.activity.finish();
            return;
          }
          // Ids are compared with each device's sDeviceID ignoring case, so "abc" matches "ABC".
          deviceInfo = (DeviceInfo)iterator.next();
        } while (!this.deviceId.equalsIgnoreCase(deviceInfo.sDeviceID));
        Logger.info("Player1Activity", String.format("target device still exist on cloud: %s, %s", new Object[] { this.listener.activity.cameraInfo.getName(), this.deviceId }));
      }
    }
    catch (Exception e)
    {
      // Errors are logged with their message and the activity is left running.
      Logger.info("Player1Activity", "process device list occur unexpected error: " + e.getMessage());
      e.printStackTrace();
    }
  }
}
