/*
 * Applies a drag-and-drop reorder of the home camera list. The dragged row moves in the page's
 * rows and in the device manager's camera list, the adapter redraws, and every camera is saved in
 * its new order.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.listview.DropListener;

import java.util.ArrayList;
import java.util.List;

class CameraDropListener implements DropListener {
    final MainPhonePage page;

    CameraDropListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void drop(int oldPosition, int newPosition) {
        IPCamApplication.getTracker().trackEvent("1_Main_List_ChangeOrder");
        int topPosition = oldPosition;
        int bottomPosition = newPosition;
        if (topPosition != bottomPosition) {
            CameraHolder holder = this.page.cameraAdapter.getCameraAt(topPosition);
            if (holder != null) {
                this.page.cameraItems.remove(holder);
                // The row is removed and then inserted at the new index, so [A,B,C,D] dragged from
                // 0 to 2 becomes [B,C,A,D]; the manager's list gets the same move so both stay in
                // step.
                this.page.cameraItems.add(bottomPosition, holder);
                this.page.deviceManager.getCameraList().remove(holder.camera);
                this.page.deviceManager.getCameraList().add(bottomPosition, holder.camera);
                this.page.cameraAdapter.notifyDataSetChanged();
                List<CameraDevice> pinnedCameraList = new ArrayList<>(this.page.cameraItems.size());
                for (CameraHolder h : this.page.cameraItems) {
                    // Indexes are written only when AppConfig.saveDeviceIndex is set; the whole
                    // list is saved either way.
                    if (AppConfig.saveDeviceIndex) {
                        h.camera.setIndex(this.page.cameraItems.indexOf(h));
                    }
                    pinnedCameraList.add(h.camera);
                }
                this.page.cameraDatabase.saveCameras(pinnedCameraList);
            }
        }
    }
}
