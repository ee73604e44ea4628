/*
 * Listens to P2P events and relays the ones for the camera on the settings screen to that screen.
 * Presence changes become handler messages 2 and 3. A status value carried in a camera message
 * updates the camera and profile, and a delete event arms the 60-second removal timeout. Device
 * ids are compared without regard to case.
 */
package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

class CameraSettingActivity$77
  implements P2pListener
{
  final CameraSettingActivity activity;

  CameraSettingActivity$77(CameraSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDeviceStatus(String srcId)
  {
    if (this.activity.camera.getSrcId().equalsIgnoreCase(srcId))
      this.activity.handler.sendEmptyMessage(2);
  }

  @Override
  public void onDeviceLost(String srcId)
  {
    if (this.activity.camera.getSrcId().equalsIgnoreCase(srcId))
      this.activity.handler.sendEmptyMessage(3);
  }

  @Override
  public void onEvent(P2pEventType type, Object data)
  {
    if (type == P2pEventType.CameraMessage)
    {
      if ((data instanceof XmppMessage) && (((XmppMessage)data).getRequest() == 1816))
      {
        SettingsRequest request = (SettingsRequest)data;
        if (this.activity.camera.getSrcId().equalsIgnoreCase(request.getSrcId()))
        {
          int status = Integer.parseInt(String.valueOf(request.getValue()));
          // A status of -1, or one equal to the current status, is ignored, so the profile is
          // rewritten and passed to access$9500 only when the status actually changes.
          if ((status != -1) && (status != this.activity.camera.getDeviceStatus()))
          {
            this.activity.camera.setDeviceStatus(status);
            if (this.activity.profile != null)
            {
              this.activity.profile.iStatus = status;
              CameraSettingActivity.access$9500(this.activity, this.activity.profile);
            }
          }
        }
      }
    }
    else if (type == P2pEventType.DeleteCamera)
    {
      String srcId = String.valueOf(data);
      if (this.activity.camera.getSrcId().equalsIgnoreCase(srcId))
      {
        Logger.log("CameraSetting", "removeCamera--onXmppMessage: XmppType.DeleteCamera");
        // Removing first keeps a single timeout pending when delete events repeat, and the 60
        // seconds restart from the latest event.
        this.activity.handler.removeMessages(4);
        this.activity.handler.sendEmptyMessageDelayed(4, 60000L);
      }
    }
  }
}
