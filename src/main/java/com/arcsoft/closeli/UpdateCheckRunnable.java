/*
 * Fetches the camera groups from the server with the current session token, saves them through the
 * activity's content resolver and posts DeviceEvent(3) on the default EventBus so listeners
 * reload.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.closeli.database.CameraGroupDao;
import com.arcsoft.closeli.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class UpdateCheckRunnable implements Runnable {
    final MainPhonePage page;

    UpdateCheckRunnable(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        List<DeviceOrderGroup> camreInfo = CameraGroupManager.loadGroupsFromServer(CloudManager
                .getSessionToken());
        // On a null result nothing is saved or posted, so the stored groups stay as they were.
        if (camreInfo != null) {
            // The cast needs loadGroupsFromServer to return an ArrayList; another List type would
            // throw ClassCastException here.
            CameraGroupDao.saveGroups(this.page.getActivity().getContentResolver(), (ArrayList) camreInfo);
            EventBus.getDefault().post(new DeviceEvent(3));
        }
    }
}
