/*
 * Fetches every IoT device off the main thread and rebuilds the fragment's lists from the result.
 * The optional progress dialog is shown in onPreExecute and hidden in onPostExecute, both
 * controlled by the same flag. On code "0", deviceList and unsortedDeviceList are cleared and
 * refilled, sortDevices rebuilds sortedDeviceList, and the adapter is notified. Any other code is
 * only logged, and the current list stays on screen.
 */
package com.arcsoft.closeli.fragment;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.iot.result.IOTGetDeviceListResult;
import com.arcsoft.closeli.utils.BaseAsyncTask;

class LoadDevicesTask extends BaseAsyncTask<Void, Integer, IOTGetDeviceListResult> {

    /**
     * When false, this task calls neither showLoading nor hideLoading, so silent reloads leave any
     * progress dialog alone.
     */
    private final boolean showProgress;
    private final DeviceManageFragment fragment;

    LoadDevicesTask(DeviceManageFragment fragment, boolean showProgress) {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            fragment.showLoading();
        }
    }

    @Override
    protected IOTGetDeviceListResult doInBackground(Void... params) {
        return fetchDeviceList(params);
    }

    protected IOTGetDeviceListResult fetchDeviceList(Void... params) {
        return IOTDeviceManager.getInstance().getAllDeviceList();
    }

    @Override
    protected void onPostExecute(IOTGetDeviceListResult result) {
        onDeviceListLoaded(result);
    }

    protected void onDeviceListLoaded(IOTGetDeviceListResult result) {
        if (showProgress) {
            fragment.hideLoading();
        }

        String code = result.getCode();
        if ("0".equals(code)) {
            fragment.deviceList.clear();
            // unsortedDeviceList must hold the full list before sortDevices runs, because
            // sortDevices only removes the devices it places and appends whatever remains.
            fragment.unsortedDeviceList.clear();

            fragment.deviceList.addAll(result.getDeviceInfoList());
            fragment.unsortedDeviceList.addAll(result.getDeviceInfoList());

            for (IOTDeviceInfo temp : fragment.deviceList) {
                Logger.log("DeviceManageFragment", "before sort info detail = " + temp);
            }
            Logger.log("DeviceManageFragment", "=======================");
            fragment.sortDevices(fragment.deviceList);

            for (IOTDeviceInfo temp : fragment.sortedDeviceList) {
                Logger.log("DeviceManageFragment", "after sort info detail = " + temp);
            }

            Logger.log("DeviceManageFragment", String.format("mSortedDeviceList length = %s", fragment.sortedDeviceList.size()));
            fragment.adapter.notifyDataSetChanged();

        } else {
            Logger.log("DeviceManageFragment", String.format("error code = %s, error msg = %s", result.getCode(), result.getMessage()));
        }
    }
}
