package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

class DeleteCameraClickListener implements View.OnClickListener {
    final MainTabletPage page;
    final CameraDevice item;

    DeleteCameraClickListener(MainTabletPage page, CameraDevice item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void onClick(View arg0) {
        // The camera captured at construction is removed before the page dialog is dismissed.
        MainTabletPage.removeCamera(page, item);
        page.dialog.dismiss();
    }
}
