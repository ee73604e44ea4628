/*
 * Device-info callback that stores the DeviceInfo on the activity, reparses cameraInfo from it and
 * refreshes the timeline. It then decides whether to start live playback and posts an expiry
 * check; null info is ignored entirely.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.DeviceInfoCallback;
import com.arcsoft.esd.DeviceInfo;

class Player1Activity$4 implements DeviceInfoCallback {
   final Player1Activity activity;
   final boolean fromLive;

   Player1Activity$4(Player1Activity activity, boolean fromLive) {
      this.activity = activity;
      this.fromLive = fromLive;
   }

   @Override
   public void onDeviceInfo(DeviceInfo info) {
      if (info != null) {
         this.activity.deviceInfo = info;
         Logger.info("Player1Activity", "post runner to live preview");
         // Returning here happens after deviceInfo is stored but before cameraInfo is reparsed, so
         // no live start and no expiry check follow.
         if (this.activity.isFinishing()) {
            return;
         }

         CameraDevice device = CameraDevice.fromDeviceInfo(info);
         this.activity.cameraInfo.parse(device);
         Logger.info("Player1Activity", "3025---updateTimeline");
         this.activity.playerLayout.updateTimeline();
         boolean online = this.activity.cameraInfo.isOnline();
         // Live starts only when all six conditions hold; if any one fails, the logged flags show
         // which.
         if (!this.activity.playerLayout.isUpdatingTimeline() && online && this.activity.isShowing && this.fromLive && this.activity.cameraInfo.isScheduleOn() && !this.activity.isRenderingTimeline) {
            this.activity.startPlayLiveData();
         } else {
            Logger.info("Player1Activity", String.format("skip live preview, update=[%s], online=[%s], show=[%s], delay=[%s], schedule=[%s]", Boolean.valueOf(this.activity.playerLayout.isUpdatingTimeline()), Boolean.valueOf(online), Boolean.valueOf(this.activity.isShowing), Boolean.valueOf(this.fromLive), Boolean.valueOf(this.activity.cameraInfo.isScheduleOn())));
         }

         // postAtFrontOfQueue runs the expiry check ahead of other messages already waiting in
         // uiHandler.
         this.activity.uiHandler.postAtFrontOfQueue(new Player1Activity$4$1(this));
      }
   }
}
