/*
 * Turns P2P SDK callbacks into work on Player1Activity for the camera it shows. Device status and
 * device loss post UI message 15. Camera deletion and service upgrade or expiry start background
 * threads. Camera messages update settings, the magic zoom ratio or lastPauseTime. Nearly every
 * branch first compares the event's id with cameraInfo, ignoring case, so events for other cameras
 * are dropped; a deletion while the activity has no srcId is the one exception.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;
import android.view.View;

import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

class PlayerP2pListener
  implements P2pListener
{
  final Player1Activity activity;
  
  PlayerP2pListener(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDeviceStatus(String srcId)
  {
    // Message 15 starts the DVR check. With full relay allowed it waits 10000 ms, otherwise it
    // is sent at once.
    if ((this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId)) && (this.activity.isLive)) {
      if (this.activity.cameraInfo.allowFullRelay()) {
        this.activity.uiHandler.sendEmptyMessageDelayed(15, 10000L);
      } else {
        this.activity.uiHandler.sendEmptyMessage(15);
      }
    }
  }
  
  @Override
  public void onDeviceLost(String srcId)
  {
    // The second clause reduces to (!isLive && !isPlayRecordWithSDCard()), so a matching id passes
    // when the activity is live or is playing an SD-card record; for example, isLive false with
    // SD-card playback still goes on to message 15.
    if ((srcId == null) || (!srcId.equalsIgnoreCase(this.activity.cameraInfo.getSrcId())) || ((!this.activity.isLive) && (
      (this.activity.isLive) || (!this.activity.cameraInfo.isPlayRecordWithSDCard())))) {
      return;
    }
    // Unlike onDeviceStatus, there is no relay delay here: the DVR check message is sent at once.
    this.activity.uiHandler.sendEmptyMessage(15);
    if ((AppConfig.enableFirstShowImage) && (this.activity.firstShowImage.getVisibility() == View.VISIBLE)) {
      this.activity.firstShowImage.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onEvent(P2pEventType type, Object arg)
  {
    if (type == P2pEventType.DeleteCamera)
    {
      // String.valueOf turns a null arg into the text "null", which is not empty and goes on to
      // the id comparison.
      String deletedId = String.valueOf(arg);
      if (TextUtils.isEmpty(deletedId)) {
        return;
      }
      if (!TextUtils.isEmpty(this.activity.cameraInfo.getSrcId()))
      {
        if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(deletedId)) {
          // Only a deletion of the camera on screen starts the check thread.
          new Thread(new DeletedCameraCheckRunnable(this, deletedId), "GetDeviceListFromPurchase").start();
        }
      }
      else
      {
        Logger.info("Player1Activity", "Player1Activity.this.did is empty");
        // With no srcId to compare against, every non-empty deleted id is handed to a separate
        // runnable on a thread of the same name.
        new Thread(new DeletedCameraCheckAnyRunnable(this, deletedId), "GetDeviceListFromPurchase").start();
      }
    }
    else if ((type == P2pEventType.ServiceUpgraded) || (type == P2pEventType.ServiceExpired))
    {
      String did = String.valueOf(arg);
      // Service events are matched on getDid, not on getSrcId as the other events are.
      if (this.activity.cameraInfo.getDid().equalsIgnoreCase(did)) {
        new Thread(new ServiceChangeRunnable(this)).start();
      }
    }
    else if (type == P2pEventType.CameraMessage)
    {
      Logger.info("Player1Activity", "CameraMessage：type == CameraMessage");
      if ((arg instanceof XmppMessage))
      {
        XmppMessage message = (XmppMessage)arg;
        // Both request codes cast arg to SettingsRequest, so whoever sends these codes must pass
        // that subclass.
        if (message.getRequest() == 1816)
        {
          SettingsRequest request = (SettingsRequest)arg;
          this.activity.uiHandler.post(new SettingsMessageRunnable(this, request));
        }
        else if (message.getRequest() == 4100)
        {
          SettingsRequest request = (SettingsRequest)arg;
          // The ratio is stored only when the request's srcId is this camera's.
          if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(request.getSrcId())) {
            try
            {
              this.activity.cameraInfo.setMagicZoomRatio(request.getMagicZoomInfo().getRatio());
              // The video height is relaid out on the UI thread only after the new ratio has been
              // stored.
              this.activity.runOnUiThread(new RatioChangeRunnable(this));
            }
            catch (NumberFormatException e)
            {
              // If reading or setting the ratio throws NumberFormatException, the trace is printed
              // and the layout update is skipped.
              e.printStackTrace();
            }
          }
        }
      }
      else if ((arg instanceof CameraMessageInfo))
      {
        Logger.info("Player1Activity", "CameraMessage：arg instanceof CameraMessageInfo");
        CameraMessageInfo messageInfo = (CameraMessageInfo)arg;
        String srcId = messageInfo.getSrcId();
        if ((this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId)) && (1819 == messageInfo.getType()))
        {
          // The value is passed through String.valueOf and Long.parseLong, so it must be a whole
          // number within long range.
          String value = String.valueOf(messageInfo.getValue());
          this.activity.lastPauseTime = Long.parseLong(value);
          Logger.info("Player1Activity", "CameraMessage：stubBaseTime = " + this.activity.lastPauseTime);
          // Refreshed in place so the timeline picks up the new lastPauseTime.
          this.activity.playerLayout.refreshTimelineSettings();
        }
      }
    }
  }
}
