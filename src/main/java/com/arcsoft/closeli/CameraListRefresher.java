/*
 * Starts a RefreshDeviceListTask for the home page when run, passing itself so the task can read
 * the page and the refresh flag.
 */
package com.arcsoft.closeli;

class CameraListRefresher implements Runnable {
    final MainPhonePage page;
    final boolean refresh;

    CameraListRefresher(MainPhonePage page, boolean refresh) {
        this.page = page;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        new RefreshDeviceListTask(this).execute(new Void[0]);
    }
}
