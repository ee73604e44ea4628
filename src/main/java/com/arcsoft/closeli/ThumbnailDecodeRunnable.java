/*
 * Decodes a camera's preview thumbnail from a file, holding the file back from cleanup while
 * decoding, and when a bitmap comes out stores it on the camera with the zoom flag and refreshes
 * the home page's camera list.
 */
package com.arcsoft.closeli;

import android.graphics.Bitmap;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.FileCleaner;
import com.arcsoft.common.BitmapUtils;

class ThumbnailDecodeRunnable
  implements Runnable
{
  final DeviceEventReceiver parent;
  final String path;
  final CameraDevice camera;
  final boolean zoomEnabled;
  
  ThumbnailDecodeRunnable(DeviceEventReceiver parent, String path, CameraDevice camera, boolean zoomEnabled)
  {
    this.parent = parent;
    this.path = path;
    this.camera = camera;
    this.zoomEnabled = zoomEnabled;
  }
  
  @Override
  public void run()
  {
    // Keep the file from being cleaned up while it is decoded
    FileCleaner.protect(this.path);
    Bitmap bitmap;
    try
    {
      bitmap = BitmapUtils.decodeBitmap(this.parent.homePage.activity, this.path);
    }
    finally
    {
      // Unprotecting in finally releases the file even when decoding throws.
      FileCleaner.unprotect(this.path);
    }
    // A null bitmap leaves the camera's preview, zoom flag and list untouched.
    if (bitmap != null)
    {
      this.camera.setPreviewBitmap(bitmap);
      this.camera.setZoomEnabled(this.zoomEnabled);
      this.parent.homePage.refreshCameraListView();
    }
  }
}
