/*
 * Loads the stored face profiles and then syncs them, using the application context. onCreate runs
 * it on a background thread when face recognition is supported.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.face.FaceManager;

class PersonInfoLoadTask implements Runnable {

    final DrawerMainActivity activity;

    PersonInfoLoadTask(DrawerMainActivity drawerMainActivity) {
        this.activity = drawerMainActivity;
    }

    @Override
    public void run() {
        FaceManager.getInstance().loadPersons(this.activity.getApplicationContext());
        FaceManager.getInstance().syncPersons(this.activity.getApplicationContext(), null);
    }
}
