package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.data.CameraDevice;

/**
 * Internal listener which listens for the event of clicking on any item within the notification list
 */
class CameraListItemClickListener implements AdapterView.OnItemClickListener {

    final MainTabletPage owner;

    CameraListItemClickListener(MainTabletPage page) {
        owner = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's tag holds its camera, or null when there is none.
        CameraDevice event = (CameraDevice)view.getTag();
        NotificationItem warningItem = owner.warningItems.get(position);
        int eventType = warningItem.type;
        // The item is removed before the scan, so only the remaining messages can keep the
        // camera's icon; position must be valid in warningItems.
        owner.warningItems.remove(position);

        owner.refreshNotifications();

        if (event != null) {
            // See if there's any other message of the same type for this camera
            boolean showIcon = false;
            // The camera's flag is cleared only when no other message of the same type remains for
            // it.
            for (int j = 0, n = owner.warningItems.size(); j < n; j++) {
                NotificationItem msg = owner.warningItems.get(j);
                if (msg != null && msg.deviceId.equals(event.getSrcId()) && msg.type == eventType) {
                    showIcon = true;
                    break;
                }
            }
            if (!showIcon) {
                if (eventType == 0) {
                    event.setPartialRelay(false);
                    owner.scheduleGridRefresh();
                } else if (eventType == 1) {
                    event.setSdCardPlayback(false);
                    owner.scheduleGridRefresh();
                }
            }
            // The player opens at the event only when the row carries a camera.
            owner.openLivePlayerAt(event, warningItem.startTime);
        }
    }
}
