package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.utils.BaseAsyncTask;

class CameraSettingDeviceNameEditActivity$7$1 extends BaseAsyncTask<Void, Void, IOTHttpResponse> {
    final CameraSettingDeviceNameEditActivity$7 outer;
    final String srcId;

    CameraSettingDeviceNameEditActivity$7$1(CameraSettingDeviceNameEditActivity$7 activity$7, String srcId) {
        this.outer = activity$7;
        this.srcId = srcId;
    }

    protected IOTHttpResponse doInBackground(Void... voids) {
        // The first six characters of srcId are dropped, and the rest is passed as the gateway's
        // mac.
        String mac = srcId.substring(6);
        IOTHttpResponse response = IOTDeviceManager.getInstance().updateGatewayName(mac, outer.activity.deviceName);
        return response;
    }

    @Override
    protected void onPostExecute(IOTHttpResponse iotHttpResponse) {

        // Only success is logged. A failed gateway update changes nothing locally, and the screen
        // has usually finished by now.
        if (android.text.TextUtils.equals(iotHttpResponse.getCode(), "0")) {
            Logger.log("CameraSettingDeviceNameEditActivity", "update gatewayName success");
        }

    }
}
