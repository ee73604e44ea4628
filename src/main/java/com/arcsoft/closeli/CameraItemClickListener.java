/*
 * Turns a tap on the camera list into one of three outcomes: nothing, the update dialog, or the
 * live player. Each player opening is tracked first. It reads the page's camera items and pending
 * ring list, and uses the page's version check to choose.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.data.CameraDevice;

class CameraItemClickListener implements AdapterView.OnItemClickListener {
    final MainPhonePage page;

    CameraItemClickListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a camera. Position n maps to cameraItems n - 1.
        if (position >= 1) {
            IPCamApplication.getTracker().trackEvent("1_Main_List_LiveVideo");
            CameraDevice camera = this.page.cameraItems.get(position - 1).camera;
            // Cameras that are downloading or installing an update open nothing.
            if (camera.isDownloadingUpdate() || camera.isInstallingUpdate()) {
                Logger.info("MainPhonePage", String.format("can not enter live preview, downloading=[%s],  installing=[%s]",
                        new Object[]{Boolean.valueOf(camera.isDownloadingUpdate()), Boolean.valueOf(camera.isInstallingUpdate())}));
            } else if (camera.isDeviceBusy()) {
                Logger.info("MainPhonePage", "can not enter live preview, updating status");
                IPCamApplication.getTracker().trackEvent("mainscreen_enter_live_preview");
                this.page.openLivePlayer(camera);
            } else if (camera.isOnline()) {
                if (camera.isForceUpdate()) {
                    IPCamApplication.getTracker().trackEvent("mainscreen_enter_live_preview");
                    this.page.openLivePlayer(camera);
                    Logger.info("MainPhonePage", "can not enter live preview, force update");
                    return;
                }
                // The first pending ring entry with a matching name and flags 2 shows the update
                // dialog instead, if isVersionOlder allows it.
                for (int i = 0; i < this.page.pendingRingList.size(); i++) {
                    CameraRecord push = this.page.pendingRingList.get(i);
                    // Null entries are skipped. The entry's name is matched to the camera srcId,
                    // and its srcId is compared with the app version name and passed to the
                    // dialog.
                    if (push != null && TextUtils.equals(push.name, camera.getSrcId()) && push.flags == 2) {
                        String currentName = this.page.getAppVersionName();
                        // When the check fails, the loop goes on to later entries. If none shows
                        // the dialog, the player opens.
                        if (this.page.isVersionOlder(currentName, push.srcId)) {
                            UpdateManager.showUpdateDialog(this.page.getActivity(), push.srcId, push.model, push
                                    .status, push.mac, true);
                            return;
                        }
                    }
                }
                IPCamApplication.getTracker().trackEvent("mainscreen_enter_live_preview");
                this.page.openLivePlayer(camera);
            } else {
                IPCamApplication.getTracker().trackEvent("mainscreen_enter_live_preview");
                this.page.openLivePlayer(camera);
            }
        }
    }
}
