/*
 * Sizes a camera row's thumbnail area once the row has its real width, using the same rule as
 * CameraListAdapter.getView when the width is already known. It unregisters itself first, then
 * stores the measured width on the adapter for later rows. It sets the area to two fifths of the
 * width minus the left margin, with a height from the preview's aspect ratio or 16:9.
 */
package com.arcsoft.closeli.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.arcsoft.closeli.Logger;
import com.loosafe17see.ali.R;

class ThumbnailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CameraListAdapter adapter;
    private final View view;
    private final CameraItem item;

    ThumbnailLayoutListener(CameraListAdapter hybridCameraListAdapter, View view, CameraItem cameraItem) {
        this.adapter = hybridCameraListAdapter;
        this.view = view;
        this.item = cameraItem;
    }

    @Override
    public void onGlobalLayout() {
        int thumbnail_area_width;
        // The listener is removed before doing any work because changing the layout params below
        // causes another layout pass, which would otherwise call it again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        adapter.thumbnailWidth = view.getWidth();
        View thumbnail_area = view.findViewById(R.id.widget_camera_item_rl_thumbnail_area);
        int marginLeft = adapter.fragment.getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
        thumbnail_area_width = ((adapter.thumbnailWidth - marginLeft) * 2) / 5;
        if (thumbnail_area_width > 0) {
            Logger.log("ThumbnailTest", "thumbnail_area_width: " + thumbnail_area_width);
            ViewGroup.LayoutParams layoutParams = thumbnail_area.getLayoutParams();
            layoutParams.width = thumbnail_area_width;
            Bitmap bitmap = item.getThumbnail();
            if (bitmap != null) {
                layoutParams.height = (bitmap.getHeight() * thumbnail_area_width) / bitmap.getWidth();
            } else {
                layoutParams.height = (thumbnail_area_width * 9) / 16;
            }
            thumbnail_area.setLayoutParams(layoutParams);
        }
    }
}
