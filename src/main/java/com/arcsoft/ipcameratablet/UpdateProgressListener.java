/*
 * Reacts to camera update progress by redrawing on each progress step. On download timeout,
 * failure or completion it posts work to page.mainHandler unless the page is finishing. Failures
 * reset the camera to waiting and may show an error dialog. Completion starts a new update check
 * and, when AppConfig.trackCameraUpdates is on, shows a success dialog.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.ProgressListener;

class UpdateProgressListener implements ProgressListener {
    final MainTabletPage page;

    UpdateProgressListener(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void onProgress(String srcId, int progress) {
        // Progress values are not stored here; each one only requests a redraw.
        page.scheduleGridRefresh();
    }

    @Override
    public void onDownloadTimeout(final String srcId) {
        //downloading timeout
        Logger.log("TestUpdate", "downloading timeout");
        if(!page.isFinishing()) {
            // Posted at the front of the queue so it runs ahead of other queued work; a timeout is
            // reported with error -1.
            page.mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    handleUpdateFailure(srcId, -1, true);
                }
            });
        }
    }

    @Override
    public void onInstallTimeout(String srcId) {
        //install timeout
        Logger.log("TestUpdate", "installing timeout");
        if(page.isFinishing()) return;
    }

    @Override
    public void onFailed(final String srcId, final int err) {
        Logger.log("TestUpdate", "onFailed");
        if(!page.isFinishing()) {
            page.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleUpdateFailure(srcId, err, true);
                }
            });
        }
    }

    @Override
    public void onCompleted(final String srcId) {
        Logger.log("TestUpdate", "onCompleted");
        if(!page.isFinishing()) {
            page.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setUpdateCompleted(srcId, true);
                }
            });
        }
    }

    /**
     * The camera is looked up in cameraManager, and an unknown source id does nothing. The error
     * dialog needs prompt set and page.launchingActivity false.
     */
    final void handleUpdateFailure(String srcId, int err, boolean prompt) {
        CameraDevice device = page.cameraManager.getCameraInfo(srcId);
        if (device != null) {
            device.resetToWaitingUpdate();
            page.scheduleGridRefresh();
            if (prompt && !page.launchingActivity) {
                UpdateManager.showErrorDialog(page.activity, device.getName(), err);
            }
        }
    }

    private void setUpdateCompleted(String srcId, boolean silent) {
        CameraDevice device = page.cameraManager.getCameraInfo(srcId);
        if (device != null) {
            // Every caller here passes true, so completion always asks UpdateManager for a new
            // check through page.cloudListener.
            if (silent) {
                UpdateManager.checkUpdate(device.getSrcId(), page.cloudListener);
            }

            if (AppConfig.trackCameraUpdates) {
                page.showUpdateSuccessDialog(device);
            }
        } else {
            Logger.log("TestUpdate", "setUpdateCompleted but can not find camera in main");
        }
    }
}
