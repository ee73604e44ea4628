/*
 * Loads the page user's cameras from local storage and applies them to the page. doInBackground
 * calls loadCameras, which merges a copy of the manager's list into the page. onPostExecute passes
 * that list to applyCameras, which collects thumbnails, has each slot request a preview, and
 * redraws.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

class LocalCameraListLoadTask extends BaseAsyncTask {
    final MainTabletPage page;

    LocalCameraListLoadTask(MainTabletPage page) {
        this.page = page;
    }

    protected List<CameraDevice> loadCameras(Void... params) {
        page.cameraManager.loadCamerasFromLocal(page.activity, page.userId);
        // A copy: the server list task changes the manager's list while the page walks this one.
        ArrayList<CameraDevice> list = new ArrayList<CameraDevice>(page.cameraManager.getCameraList());

        page.mergeCameraList(list);

        return list;
    }

    protected void applyCameras(List<CameraDevice> result) {
        // The end log is written whenever the page is not finishing, even if loading returned
        // null.
        if (!page.isFinishing()) {
            if (result != null) {
                page.collectThumbnails(result);

                refreshCameraStates();

                page.updateDevicePreviews(0, 0);
                page.scheduleGridRefresh();
            }

            Logger.log("MainTabletPage", "end GetCameraList from local DB");
        }
    }

    private void refreshCameraStates() {
        // Walks page.cameraItems, not the loaded list, so only slots the page already holds
        // request a preview.
        for (CameraSlot item : page.cameraItems) {
            item.device.requestPreview(page.activity);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadCameras(((Void[]) objects));
    }

    @Override
    protected void onPostExecute(Object result) {
        applyCameras((List<CameraDevice>) result);
    }
}
