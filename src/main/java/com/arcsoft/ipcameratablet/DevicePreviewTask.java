/*
 * Decodes a camera's preview image file and puts the bitmap on the matching camera slot of the
 * receiver's owner, posting the view changes to the owner's uiHandler. Nothing happens when the id
 * is not in the camera cache, the file does not exist, or decoding returns null.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.common.BitmapUtils;

import java.io.File;
import java.util.Iterator;

class DevicePreviewTask implements Runnable {

   final CameraBroadcastReceiver receiver;
   /**
    * Decides both whether the slot's device allows zoom and whether the cache icon is shown.
    */
   final boolean cached;
   final String did;
   final String path;


   DevicePreviewTask(CameraBroadcastReceiver receiver, String path, String did, boolean cached) {
      this.receiver = receiver;
      this.path = path;
      this.did = did;
      this.cached = cached;
   }

   public void run() {
      File file = new File(this.path);
      CameraDevice device = this.receiver.owner.findCameraInCache(this.did);
      if(device != null && file.exists()) {
         // keep the file from being cleaned up while it is decoded
         FileCleaner.lock(this.path);
         final Bitmap bitmap;
         // The unlock sits in finally, so the lock is released even when decoding throws.
         try {
            bitmap = BitmapUtils.decodeBitmap(this.receiver.owner.context, this.path);
         } finally {
            FileCleaner.unlock(this.path);
         }
         if(bitmap != null) {
            Iterator iterator = this.receiver.owner.cameraItems.iterator();

            while(iterator.hasNext()) {
               CameraSlot slot = (CameraSlot)iterator.next();
               // Matches by the cached device's srcId, ignoring case; the break below means only
               // the first matching slot is updated.
               if(slot.device.getSrcId().equalsIgnoreCase(device.getSrcId())) {
                  slot.device.setPreviewBitmap(bitmap);
                  slot.device.setZoomEnabled(this.cached);
                  final CameraGridHolder holder = slot.view;
                  // The device keeps the bitmap and zoom setting even when the slot has no view or
                  // is unavailable; only the on-screen update is skipped then.
                  if(holder != null && slot.isAvailable()) {
                     this.receiver.owner.uiHandler.post(new Runnable() {
                        public void run() {
                           holder.setThumbnail(bitmap, ImageView.ScaleType.FIT_XY);
                           holder.loading.setVisibility(View.GONE);
                           int visibility;
                           if(cached) {
                              visibility = View.VISIBLE;
                           } else {
                              visibility = View.GONE;
                           }

                           holder.cacheIcon.setVisibility(visibility);
                        }
                     });
                  }
                  break;
               }
            }
         }
      }

   }
}
