/*
 * Runnable posted by Player1Activity$4 after device info arrives. For cameras that are not private
 * shares, it records the source id and remaining days through PurchaseUtils.recordExpiringDevice,
 * and shows the expiring-soon prompt only when that call returns true.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.RemainDaysInfo;
import com.arcsoft.closeli.utils.PurchaseUtils;

class Player1Activity$4$1 implements Runnable {
   final Player1Activity$4 callback;

   Player1Activity$4$1(Player1Activity$4 callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      if (!this.callback.activity.cameraInfo.isPrivateShare() && PurchaseUtils.recordExpiringDevice(this.callback.activity, new RemainDaysInfo(this.callback.activity.cameraInfo.getSrcId(), this.callback.activity.cameraInfo.getRemainingDaysToBeExpire()))) {
         this.callback.activity.showDvrExpiredSoon();
      }

   }
}
