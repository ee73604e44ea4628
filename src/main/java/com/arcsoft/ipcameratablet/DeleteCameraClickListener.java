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
        // The Wi-Fi of the captured camera is set up again before the page dialog is dismissed.
        page.openAddCameraFlow(item);
        page.dialog.dismiss();
    }
}
