package com.arcsoft.ipcameratablet;

class DrawerMainActivity$10$1 implements Runnable {

    final DrawerMainActivity$10 listener;

    DrawerMainActivity$10$1(DrawerMainActivity$10 cameraListListener) {
        this.listener = cameraListListener;
    }

    @Override
    public void run() {
        // currentFragment may still be null here, so "mycameras" is assumed in that case.
        this.listener.activity.updateAddIotVisibility(this.listener.activity.currentFragment != null ? this.listener.activity.currentFragment.getPageName() : "mycameras");
    }
}
