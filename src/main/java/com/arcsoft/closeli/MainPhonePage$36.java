package com.arcsoft.closeli;

import com.arcsoft.closeli.widget.CameraListListener;

class MainPhonePage$36 implements CameraListListener {
    final MainPhonePage page;

    MainPhonePage$36(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onRefreshEnd(final int result) {
        this.page.refreshCameraListView();
    }

    @Override
    public void onRefreshStart() {
        Logger.info("MainPhonePage", "onRefreshStart");
        MainPhonePage.access$24300(this.page, true);
    }
}
