/*
 * Deletes one IoT device off the main thread and updates the fragment's list when the delete
 * succeeds. A progress dialog is shown before the request and hidden when the result arrives,
 * whatever the result code is. Only a response code of "0" removes the device from
 * sortedDeviceList and refreshes the adapter.
 */
package com.arcsoft.closeli.fragment;

import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.utils.BaseAsyncTask;

class DeleteDeviceTask extends BaseAsyncTask<Void, Void, IOTHttpResponse> {
    private final IOTDeviceInfo deviceInfo;
    private final DeviceManageFragment fragment;

    DeleteDeviceTask(DeviceManageFragment deviceManageFragment, IOTDeviceInfo deviceInfo) {
        this.fragment = deviceManageFragment;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();

    }

    @Override
    protected IOTHttpResponse doInBackground(Void... params) {
        return deleteInBackground(params);
    }

    protected IOTHttpResponse deleteInBackground(Void... params) {
        IOTHttpResponse response;
        // The first argument is 1 for type code "1000" and 0 for every other type; both calls send
        // the device's sdMac.
        if (deviceInfo.getDeviceTypeCode().equals("1000")) {
            response = IOTDeviceManager.getInstance().deleteDevice(1, deviceInfo.getSdMac());
        } else {
            response = IOTDeviceManager.getInstance().deleteDevice(0, deviceInfo.getSdMac());
        }
        return response;
    }

    @Override
    protected void onPostExecute(IOTHttpResponse baseResult) {
        onDeleteResult(baseResult);
    }

    protected void onDeleteResult(IOTHttpResponse baseResult) {
        fragment.hideLoading();
        if ("0".equals(baseResult.getCode())) {
            // Only sortedDeviceList changes here; deviceList and unsortedDeviceList keep the entry
            // until the next reload rebuilds them.
            fragment.sortedDeviceList.remove(deviceInfo);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
