/*
 * Receives firmware update progress and results for the main page's cameras. Progress only
 * refreshes the camera list, and install timeouts are only logged. Download timeout, failure and
 * completion are posted at the front of the page's handler queue unless the page is destroyed;
 * failure and completion come back to onUpdateFinished and onUpdateCompleted, which look the
 * camera up by id and pick what dialog, if any, to show.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.utils.ProgressListener;

class XmppProgressListener implements ProgressListener {
    final MainPhonePage page;

    XmppProgressListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onProgress(String id, int progress) {
        this.page.refreshCameraListView();
    }

    @Override
    public void onDownloadTimeout(String id) {
        Logger.info("TestUpdate", "downloading timeout");
        if (!this.page.isDestroyed()) {
            // postAtFrontOfQueue runs the runnable before messages already waiting in the handler,
            // such as list refreshes.
            this.page.uiHandler.postAtFrontOfQueue(new UpdateDoneRunnable(this, id));
        }
    }

    @Override
    public void onInstallTimeout(String id) {
        Logger.info("TestUpdate", "installing timeout");
    }

    @Override
    public void onFailed(String id, int errorCode) {
        Logger.info("TestUpdate", "onFailed");
        if (!this.page.isDestroyed()) {
            this.page.uiHandler.postAtFrontOfQueue(new UpdateFailedRunnable(this, id, errorCode));
        }
    }

    @Override
    public void onCompleted(String id) {
        Logger.info("TestUpdate", "onCompleted");
        if (!this.page.isDestroyed()) {
            this.page.uiHandler.postAtFrontOfQueue(new UpdateCompleteRunnable(this, id));
        }
    }

    /**
     * Resets the camera to waiting and refreshes the list, then shows at most one dialog: the
     * error dialog for the two listed codes, else a failed dialog when autoCheck is true and
     * skipResumeFlag false, the mandatory one winning over the normal one. An unknown id does
     * nothing.
     */
    final void onUpdateFinished(String id, boolean autoCheck, int errorCode) {
        CameraDevice device = this.page.deviceManager.getCameraInfo(id);
        if (device != null) {
            device.resetToWaitingUpdate();
            this.page.refreshCameraListView();
            // These two codes get the error dialog whatever autoCheck, skipResumeFlag or the
            // camera's update state say.
            if (errorCode == -1073741566 || errorCode == -1073741564) {
                UpdateManager.showErrorDialog(this.page.activity, device.getName(), errorCode);
            } else if (autoCheck && !this.page.skipResumeFlag && device.isForceUpdate()) {
                this.page.showMandatoryUpgradeFailedDialog(device);
            } else if (autoCheck && !this.page.skipResumeFlag && device.isHaveUpdate()) {
                this.page.showNormalUpgradeFailedDialog(device);
            }
        }
    }

    /**
     * With auto true a new update check starts for the camera; the success dialog depends only on
     * AppConfig.reloadAfterUpdate. An unknown id is only logged.
     */
    void onUpdateCompleted(String id, boolean auto) {
        CameraDevice camera = this.page.deviceManager.getCameraInfo(id);
        if (camera != null) {
            if (auto) {
                UpdateManager.checkUpdate(camera.getSrcId(), this.page.updateCallback);
            }
            if (AppConfig.reloadAfterUpdate) {
                this.page.showUpdateSuccessDialog(camera);
            }
        } else {
            Logger.info("TestUpdate", "setUpdateCompleted but can not find camera in main");
        }
    }
}
