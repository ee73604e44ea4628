/*
 * Second step of the camera list refresh. It fetches the IoT gateway list in the background and
 * stores it on the page. Then it pushes the camera list from RefreshDeviceListTask into the page's
 * items and list view. The page is reached through parent.parent, the CameraListRefresher.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.result.IOTGateWayListResult;
import com.arcsoft.closeli.utils.BaseAsyncTask;

import java.util.List;

class RefreshGatewayListTask extends BaseAsyncTask<Void, Void, IOTGateWayListResult> {
    final RefreshDeviceListTask parent;
    final List cameraList;

    RefreshGatewayListTask(RefreshDeviceListTask parent, List list) {
        this.parent = parent;
        this.cameraList = list;
    }

    @Override
    protected IOTGateWayListResult doInBackground(Void... params) {
        // The fetch happens only when the refresher's refresh flag is set and AppConfig.deviceType
        // is IPC. Otherwise null is returned and the gateway list is left unchanged.
        if (this.parent.parent.refresh && AppConfig.deviceType == DeviceType.IPC) {
            return IOTDeviceManager.getInstance().getGateWayList();
        }
        return null;
    }

    @Override
    protected void onPostExecute(IOTGateWayListResult result) {
        if (result != null) {
            // Code "0" replaces the stored gateways with the new list. Any other code logs the
            // code and message and keeps the old gateways.
            if ("0".equals(result.getCode())) {
                this.parent.parent.page.iotGatewayList.clear();
                this.parent.parent.page.iotGatewayList.addAll(result.getGateWayList());
            } else {
                Logger.info("MainPhonePage", String.format("获取网关列表失败, code = %s, message = %s", new Object[]{result
                        .getCode(), result.getMessage()}));
            }
            Logger.info("MainPhonePage", "refresh gateway list");
        }
        // This runs whether or not gateways were fetched, so the camera list is always applied and
        // redrawn.
        this.parent.parent.page.updateCameraItems(this.cameraList);
        this.parent.parent.page.refreshCameraListView();
    }
}
