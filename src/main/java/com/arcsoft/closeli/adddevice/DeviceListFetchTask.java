/*
 * Fetches the gateway's current device list in the background. On code 0 it replaces the
 * fragment's deviceInfoList, the baseline GatewayPollTask compares against. Any other code leaves
 * the list as onPageSelected cleared it and shows a toast with the code and message.
 */
package com.arcsoft.closeli.adddevice;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.iot.result.IOTGetDeviceListResult;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;

class DeviceListFetchTask extends BaseAsyncTask {

    final AddDeviceConnectingFragment fragment;

    DeviceListFetchTask(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return fetchDeviceList((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        applyDeviceList((IOTGetDeviceListResult) result);
    }

    protected IOTGetDeviceListResult fetchDeviceList(Void... params) {
        return IOTDeviceManager.getInstance().getDeviceList(fragment.gatewayMac);
    }

    protected void applyDeviceList(IOTGetDeviceListResult listResult) {
        if (Integer.valueOf(listResult.getCode()) == 0) {
            // Clearing before addAll keeps a repeated fetch from duplicating entries.
            fragment.deviceInfoList.clear();
            fragment.deviceInfoList.addAll(listResult.getDeviceInfoList());

            Logger.info("AddDeviceConnectingFragment",
                    String.format("DeviceList length = %s", fragment.deviceInfoList.size()));
            // Logs each baseline entry as well as the count.
            for (IOTDeviceInfo info : fragment.deviceInfoList) {
                Logger.info("AddDeviceConnectingFragment", "info details = " + info);
            }
        } else {
            DeviceUtils.showToast(fragment.activity,
                    String.format("获取传感器列表失败，error code = %s, error msg = %s",
                            listResult.getCode(), listResult.getMessage()));
        }
    }
}
