/*
 * Reloads the camera list from the server off the UI thread for CameraListRefresher's page. It
 * applies the saved sort order and, when device groups are enabled, the saved group filter. On the
 * UI thread it then hands the list to RefreshGatewayListTask and refreshes status, the client
 * update check and previews.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

class RefreshDeviceListTask extends BaseAsyncTask<Void, Void, List<CameraDevice>> {
    final CameraListRefresher parent;

    RefreshDeviceListTask(CameraListRefresher parent) {
        this.parent = parent;
    }

    @Override
    protected List<CameraDevice> doInBackground(Void... params) {
        // The server load has to finish before getCameraList is read; loadSortOrder is then
        // applied to that list before any filtering.
        this.parent.page.deviceManager.loadCamerasFromServer();
        ArrayList<CameraDevice> currentDeviceList = this.parent.page.deviceManager.getCameraList();
        this.parent.page.loadSortOrder(currentDeviceList);
        List<CameraDevice> deviceList = currentDeviceList;
        if (AppConfig.supportDeviceGroup) {
            List<CameraDevice> tempList = this.parent.page.filterCamerasByGroup(PreferenceStore.getInstance(this
                    .parent.page.getActivity().getApplicationContext(), "GeneralInfo").getString("GroupId", ""), currentDeviceList);
            // A null or empty filter result keeps the full list, so a GroupId that matches no
            // camera still shows every camera.
            if (tempList != null && tempList.size() > 0) {
                deviceList = tempList;
            }
        } else {
            Logger.info("MainPhonePage", "refresh deviceList");
        }
        return deviceList;
    }

    @Override
    protected void onPostExecute(List<CameraDevice> cameraList) {
        // Nothing is touched once the page is destroyed. Otherwise the list view's refresh state
        // is always stopped, even when the list is null.
        if (!this.parent.page.isDestroyed()) {
            if (cameraList != null) {
                // The gateway task applies cameraList to the page items later; status, the update
                // check and previews run now.
                new RefreshGatewayListTask(this, cameraList).execute(new Void[0]);
                this.parent.page.refreshCameraStatus(true, false);
                this.parent.page.checkClientUpdate();
                this.parent.page.updateDevicePreviewTask(0, 0);
                if (AppConfig.supportDeviceGroup) {
                    this.parent.page.startUpdateThread();
                }
            }
            this.parent.page.cameraListView.stopRefresh();
        }
    }
}
