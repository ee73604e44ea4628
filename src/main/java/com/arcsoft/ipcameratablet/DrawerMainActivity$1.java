package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.face.FaceManager;

/**
 * Runs on the "LoadPersonInfoTask" thread started in onCreate, keeping the face data load off the
 * main thread.
 */
class DrawerMainActivity$1 implements Runnable {

    final DrawerMainActivity activity;

    DrawerMainActivity$1(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void run() {
        FaceManager.getInstance().loadPersons(this.activity.getApplicationContext());
        FaceManager.getInstance().syncPersons(this.activity.getApplicationContext(), null);
    }
}
