/*
 * Reloads the camera list from the server and applies it to the page. run starts a BaseAsyncTask
 * whose doInBackground calls loadCameras and whose onPostExecute hands that list to applyCameras.
 * The list is merged into the page and optionally narrowed to the stored group. It then drives
 * thumbnails, status requests, previews, a redraw and a database save.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;

import java.util.ArrayList;

class CameraListRefreshTask implements Runnable {
    final MainTabletPage page;

    CameraListRefreshTask(MainTabletPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        new BaseAsyncTask() {
            protected ArrayList<CameraDevice> loadCameras(Void... params) {
                page.cameraManager.loadCamerasFromServer();
                ArrayList<CameraDevice> list = page.cameraManager.getCameraList();

                page.mergeCameraList(list);

                if (AppConfig.groupModeEnabled) {
                    PreferenceStore sp = PreferenceStore.open(page.getActivity().getApplicationContext(), "GeneralInfo");
                    String groupId = sp.getString("GroupId", "");
                    // When group mode is on, the cameras are filtered by the GroupId kept in
                    // GeneralInfo. A null or empty filter result keeps the full list instead of
                    // showing nothing.
                    ArrayList<CameraDevice> groupCameras = (ArrayList<CameraDevice>) page.filterCamerasByGroup(groupId, list);
                    if (groupCameras != null && groupCameras.size() > 0) {
                        list = groupCameras;
                    }
                }

                return list;
            }

            protected void applyCameras(ArrayList<CameraDevice> result) {
                // Nothing is applied when loading gave null or the page is finishing.
                if (result != null && !page.isFinishing()) {
                    page.collectThumbnails(result);

                    ArrayList<String> srcList = new ArrayList<String>();
                    for (CameraDevice item : result) {
                        srcList.add(item.getSrcId());
                        // Offline cameras are marked as recording. While page.pendingAddCamera is
                        // set, the non-empty name of such a camera is stored in GeneralInfo.
                        if (!item.isOnline()) {
                            item.setRecording(true);
                            if (page.pendingAddCamera && !TextUtils.isEmpty(item.getName())) {
                                PreferenceStore sp = PreferenceStore.open(page.activity, "GeneralInfo");
                                sp.putString("com.loosafe17see.ali.LASTNNAME", item.getName());
                                sp.commit();
                            }
                        }
                    }

                    page.startCameraStatusRequest(true, false);
                    page.checkClientUpdate();
                    page.updateDevicePreviews(0, 0);
                    page.scheduleGridRefresh();
                    // The database saves the manager's full list, not the group-filtered result
                    // shown on the page.
                    page.cameraDatabase.saveCameras(page.cameraManager.getCameraList());
                }
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return loadCameras(((Void[]) objects));
            }

            @Override
            protected void onPostExecute(Object result) {
                applyCameras((ArrayList<CameraDevice>) result);
            }
        }.execute(new Void[0]);
    }
}
