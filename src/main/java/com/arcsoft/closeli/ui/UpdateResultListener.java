package com.arcsoft.closeli.ui;

import com.arcsoft.closeli.cameraupdate.CameraUpdateListener;
import com.v2.clsdk.model.DeviceUpdateInfo;

import java.util.List;

/**
 * This class is used to alter UI which is related to update status if update
 * results are got from cloud.
 */
class UpdateResultListener implements CameraUpdateListener {

    final UpdateStatusView outer;

    UpdateResultListener(UpdateStatusView updatestatusview) {
        outer = updatestatusview;
    }

    /**
     * list is used only for its size, which must equal list1's. A null list, a size mismatch or a
     * destroyed view drops the whole result. Entries for this camera are applied, then the
     * listener resets state.
     */
    public void onUpdateResult(List<String> list, List<DeviceUpdateInfo> list1, boolean flag, boolean flag1) {
        if (!outer.destroyed && list != null && list1 != null && list.size() == list1.size()) {
            for (int i = 0; i < list.size(); i++) {
                if (outer.shareInfo.getSrcId().equalsIgnoreCase(list1.get(i).getSrcId())) {
                    outer.shareInfo.setUpdateInfo(list1.get(i));
                }
            }

            if (outer.callback != null) {
                outer.callback.onStateReset();
            }
        }
    }
}
