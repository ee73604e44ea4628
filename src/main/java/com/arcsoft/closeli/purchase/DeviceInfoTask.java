/*
 * Fetches a device's DeviceInfo by id through PurchaseManager on a background thread, then hands
 * it to a DeviceInfoCallback on the main thread when the AsyncTask completes.
 */
package com.arcsoft.closeli.purchase;

import android.os.AsyncTask;

import com.arcsoft.esd.DeviceInfo;

public class DeviceInfoTask extends AsyncTask<Void,Void,DeviceInfo> {
    private String deviceId;
    private DeviceInfoCallback callback;

    public DeviceInfoTask(String deviceId, DeviceInfoCallback c){
        this.deviceId = deviceId;
        this.callback = c;

    }


    @Override
    protected DeviceInfo doInBackground(Void... params) {
        DeviceInfo deviceInfo = PurchaseManager.getDeviceInfoById(deviceId,true);
        return deviceInfo;

    }

    @Override
    protected void onPostExecute(DeviceInfo result){
        notifyDeviceInfo(result);
    }

    protected void notifyDeviceInfo(DeviceInfo result){
        // A null lookup result is dropped silently, so the callback fires only with a non-null
        // DeviceInfo.
        if (result == null){
            return;
        }
        callback.onDeviceInfo(result);
    }
}
