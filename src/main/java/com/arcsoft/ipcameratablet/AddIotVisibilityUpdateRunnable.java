/*
 * Refreshes the add-IoT and multi-player entries for whichever page is current, falling back to
 * "mycameras" when the activity has no current page.
 */
package com.arcsoft.ipcameratablet;

class AddIotVisibilityUpdateRunnable implements Runnable {

    final CameraListChangeListener listener;

    AddIotVisibilityUpdateRunnable(CameraListChangeListener cameraListListener) {
        this.listener = cameraListListener;
    }

    @Override
    public void run() {
        this.listener.activity.updateAddIotVisibility(this.listener.activity.currentFragment != null ? this.listener.activity.currentFragment.getPageName() : "mycameras");
    }
}
