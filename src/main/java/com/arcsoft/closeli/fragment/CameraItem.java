/*
 * Wraps one CameraDevice for the camera list and exposes its name and preview bitmap. setThumbnail
 * remembers the ImageView and copies the device's current preview into it only when a preview
 * exists; otherwise the view is left as it was.
 */
package com.arcsoft.closeli.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.arcsoft.closeli.data.CameraDevice;

class CameraItem {
    private ImageView thumbnailView;
    final FaceManagerFragment fragment;
    private CameraDevice camera;

    public CameraItem(FaceManagerFragment fragment, CameraDevice camera) {
        this.fragment = fragment;
        this.camera = camera;
    }

    public void setThumbnail(ImageView imageView) {
        thumbnailView = imageView;
        if (camera.getPreviewBitmap() != null) {
            thumbnailView.setImageBitmap(camera.getPreviewBitmap());
        }
    }

    public Bitmap getThumbnail() {
        return camera.getPreviewBitmap();
    }

    public String getName() {
        return camera.getName();
    }

    public CameraDevice getCamera() {
        return camera;
    }
}
