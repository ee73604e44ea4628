/*
 * Forwards camera-list widget events to the main page: a type change only redraws the existing
 * list view, while a refresh request logs and reloads the list from the server.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.widget.CameraListListener;

class PageCameraListListener implements CameraListListener {
    final MainPhonePage page;

    PageCameraListListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onCameraListTypeChanged(final int type) {
        this.page.refreshCameraListView();
    }

    @Override
    public void onCameraListRefresh() {
        Logger.info("MainPhonePage", "onRefreshStart");
        this.page.refreshCameraListFromServer(true);
    }
}
