package com.arcsoft.ipcameratablet;

import android.view.View;

class AddNewCameraClickListener implements View.OnClickListener {
    final MainTabletPage page;

    AddNewCameraClickListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A click only opens the add-camera screen.
        page.openAddCamera();
    }

}
