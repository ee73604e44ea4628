/*
 * Fetches camera groups from the server with the current session token. On a non-null result it
 * stores them through the activity's ContentResolver and posts DeviceEvent(3) on the default
 * EventBus.
 */
package com.arcsoft.ipcameratablet;

import android.content.ContentResolver;

import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;

class CameraListSyncTask implements Runnable {
    final MainTabletPage page;

    CameraListSyncTask(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        List<DeviceOrderGroup> groups = CameraGroupManager.loadGroupsFromServer(CloudManager.getSessionToken());
        if (groups != null) {
            ContentResolver resolver = page.getActivity().getContentResolver();
            // The cast requires the loader to return an ArrayList. A null result leaves the stored
            // groups as they are and posts no event.
            CameraGroupDao.saveGroups(resolver, (ArrayList<DeviceOrderGroup>) groups);
            org.greenrobot.eventbus.EventBus.getDefault().post(new DeviceEvent(3));
        }
    }
}
