/*
 * Receives firmware update check results for the home page and stores each listed camera's update
 * info. It schedules a delayed recheck for cameras with retries left, then shows the update dialog
 * after the first check or defers it.
 */
package com.arcsoft.closeli;

import android.os.Message;

import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.List;

class CameraUpdateCallback implements CameraUpdateListener {
    final MainPhonePage page;

    CameraUpdateCallback(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onUpdateResult(List<String> list, List<DeviceUpdateInfo> resultList, boolean first, boolean force) {
        // Null lists end the call with nothing changed, not even a list refresh.
        if (list != null && resultList != null) {
            int i;
            CameraDevice c;
            PendingRequest request;
            List<String> srcIdList = new ArrayList<>();
            for (i = 0; i < resultList.size(); i++) {
                c = this.page.findCameraBySrcId(resultList.get(i).getSrcId());
                if (c != null) {
                    c.setUpdateInfo(resultList.get(i));
                    request = this.page.cameraStatusMap.get(c.getSrcId());
                    // A camera without an entry in cameraStatusMap falls back to a new
                    // PendingRequest for its id.
                    if (request == null) {
                        request = new PendingRequest(this.page, c.getSrcId());
                    }
                    if (request.retryCount > 0) {
                        request.retryCount--;
                        srcIdList.add(c.getSrcId());
                    }
                } else {
                    // The id comes from list at the same index as resultList, so the two lists are
                    // read as aligned and list must be at least as long.
                    this.page.cameraStatusMap.remove(list.get(i));
                }
            }
            if (srcIdList.size() > 0) {
                // Retried ids go to mainHandler as message 14 after 30 000 ms, with arg1 and arg2
                // carrying first and force as 1 or 0.
                Message message = this.page.mainHandler.obtainMessage(14, srcIdList);
                message.arg1 = first ? 1 : 0;
                message.arg2 = force ? 1 : 0;
                this.page.mainHandler.sendMessageDelayed(message, 30000);
            }
            Logger.info("TestUpdate", String.format("check update end: show=[%s], force=[%s]", new Object[]{Boolean.valueOf(first), Boolean.valueOf(force)}));
            if (first && !UpdateManager.isSuppressed()) {
                if (P2pManager.getInstance().isLoggedIn() && !this.page.uiHandler.hasMessages(9)) {
                    Logger.info("TestUpdate", "show update result");
                    this.page.showCameraUpdateDialog(null, force);
                } else {
                    Logger.info("TestUpdate", "waiting to show update result");
                    // When not logged in, or while message 9 is still queued on uiHandler,
                    // exitFlag is set instead of showing the dialog.
                    this.page.exitFlag = true;
                }
            }
            this.page.refreshCameraListView();
        }
    }
}
