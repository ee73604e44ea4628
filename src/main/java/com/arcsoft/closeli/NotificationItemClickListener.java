/*
 * Handles a tap on a warning row by removing the warning at the tapped position and refreshing the
 * notification view. If no warning of the same type then remains for that camera, the matching
 * camera flag is cleared and the camera list redrawn.
 */
package com.arcsoft.closeli;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.data.CameraDevice;

class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    final MainPhonePage homePage;

    NotificationItemClickListener(MainPhonePage homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
        // The row's tag must be a CameraHolder, and arg2 indexes warningList, so the list must
        // match the adapter rows at tap time.
        CameraDevice camera = ((CameraHolder) arg1.getTag()).camera;
        int type = this.homePage.warningList.get(arg2).type;
        this.homePage.warningList.remove(arg2);
        this.homePage.refreshNotification();
        if (camera != null) {
            boolean bTypeExist = false;
            int count = this.homePage.warningList.size();
            for (int i = 0; i < count; i++) {
                NotificationItem wItem = this.homePage.warningList.get(i);
                // The search runs after the removal above, so it sees only the other warnings;
                // null entries are skipped, and a match needs both the same source id and the same
                // type.
                if (!(wItem == null || !wItem.cameraSrcId.equals(camera.getSrcId()) || wItem.type != type)) {
                    bTypeExist = true;
                    break;
                }
            }
            if (!bTypeExist) {
                // Type 0 clears partial relay and type 1 clears SD-card playback; any other type
                // changes no flag.
                if (type == 0) {
                    camera.setPartialRelay(false);
                    this.homePage.refreshCameraListView();
                } else if (type == 1) {
                    camera.setSdCardPlayback(false);
                    this.homePage.refreshCameraListView();
                }
            }
            this.homePage.refreshCameraListView();
        }
    }
}
