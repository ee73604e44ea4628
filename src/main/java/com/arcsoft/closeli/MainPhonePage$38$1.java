package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;

import java.util.List;

/**
 * Reloads devices off the UI thread and then starts the follow-up refreshes.
 */
class MainPhonePage$38$1 extends BaseAsyncTask<Void, Void, List<CameraDevice>> {
    final MainPhonePage$38 parent;

    MainPhonePage$38$1(MainPhonePage$38 parent) {
        this.parent = parent;
    }

    @Override
    protected List<CameraDevice> doInBackground(Void... params) {
        this.parent.page.deviceManager.reload();
        List<CameraDevice> currentDeviceList = this.parent.page.deviceManager.getDeviceList();
        MainPhonePage.access$9800(this.parent.page, currentDeviceList);
        List<CameraDevice> deviceList = currentDeviceList;
        // The saved GroupId filters the list. A null or empty filter result falls back to the full
        // device list.
        if (AppConfig.supportDeviceGroup) {
            List<CameraDevice> tempList = MainPhonePage.access$7800(this.parent.page, PreferenceStore.getInstance(this
                    .parent.page.getContext().getApplicationContext(), "GeneralInfo").getString("GroupId", ""), currentDeviceList);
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
        // A destroyed page skips everything, including stopping the refresh indicator.
        if (!this.parent.page.isPageDestroyed()) {
            if (cameraList != null) {
                // The gateway task runs async, so the camera list is applied after the steps below
                // have started.
                new MainPhonePage$38$1$1(this, cameraList).execute(new Void[0]);
                MainPhonePage.access$10000(this.parent.page, true, false);
                this.parent.page.checkClientUpdate();
                MainPhonePage.access$7900(this.parent.page, 0, 0);
                if (AppConfig.supportDeviceGroup) {
                    this.parent.page.startUpdateThread();
                }
            }
            // The refresh indicator stops even when no list came back.
            this.parent.page.cameraListView.onRefreshComplete();
        }
    }
}
