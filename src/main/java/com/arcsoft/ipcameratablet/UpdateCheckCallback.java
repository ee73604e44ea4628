/*
 * Handles the result of a camera update check. It stores each camera's update info, queues cameras
 * with retries left for a delayed recheck, may start a status request, and redraws the grid.
 */
package com.arcsoft.ipcameratablet;

import android.os.Message;

import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.v2.clsdk.model.DeviceUpdateInfo;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.List;

class UpdateCheckCallback implements CameraUpdateListener {
    final MainTabletPage page;

    UpdateCheckCallback(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onUpdateResult(List<String> nvrIds, List<DeviceUpdateInfo> updates, boolean requestUpdate, boolean isAuto) {
        if (nvrIds != null && updates != null) {
            // Both lists must be non-null and the same size, paired by index; otherwise nothing
            // happens, not even a redraw.
            if (nvrIds.size() == updates.size()) {
                List<String> retryIds = new ArrayList<String>();

                for (int i = 0; i < nvrIds.size(); i++) {
                    // The camera is looked up by the update's source id. An unknown camera removes
                    // the entry keyed by nvrIds at the same index.
                    CameraDevice device = page.findCameraInCache(updates.get(i).getSrcId());
                    if (device != null) {
                        device.setUpdateInfo(updates.get(i));
                        RetryCounter retry = page.srcCallbacks.get(device.getSrcId());
                        if (retry == null) retry = new RetryCounter(page, device.getSrcId());
                        // Each result spends one retry; once retries reaches 0 the camera is
                        // no longer retried.
                        if (retry.retries > 0) {
                            retry.retries--;
                            retryIds.add(device.getSrcId());
                        }
                    } else {
                        page.srcCallbacks.remove(nvrIds.get(i));
                    }
                }

                if (retryIds.size() > 0) {
                    // Queued ids go as message 12 on uiHandler after 30000 ms, with arg1 and arg2
                    // set to 1 or 0 for requestUpdate and isAuto.
                    Message msg = page.uiHandler.obtainMessage(12, retryIds);
                    msg.arg1 = requestUpdate ? 1 : 0;
                    msg.arg2 = isAuto ? 1 : 0;
                    page.uiHandler.sendMessageDelayed(msg, 30000);
                }

                // With requestUpdate set and updates not suppressed, a status request starts only
                // when logged in and message 9 is not pending. Otherwise isLoading is set instead.
                if (requestUpdate && !UpdateManager.isSuppressed()) {
                    if (P2pManager.getInstance().isLoggedIn()) {
                        if (!page.mainHandler.hasMessages(9)) {
                            page.startCameraStatusRequest(false, isAuto);
                        } else {
                            page.isLoading = true;
                        }
                    } else {
                        page.isLoading = true;
                    }
                }

                page.scheduleGridRefresh();
            }
        }
    }
}
