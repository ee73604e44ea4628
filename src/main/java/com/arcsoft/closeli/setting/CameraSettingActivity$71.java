package com.arcsoft.closeli.setting;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.loosafe17see.ali.R;

class CameraSettingActivity$71 extends BaseAsyncTask {

    final boolean option;

    /**
     * MAC passed to deleteDevice as the device to remove; it is also logged.
     */
    final String gatewayMac;

    final CameraSettingActivity activity;

    CameraSettingActivity$71(CameraSettingActivity activity, String gatewayMac, boolean option) {
        this.activity = activity;
        this.gatewayMac = gatewayMac;
        this.option = option;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // removeGateway ignores the params, so the task's execute arguments do not affect the
        // request.
        return removeGateway((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object x0) {
        onRemoveGatewayResult((IOTHttpResponse) x0);
    }

    protected IOTHttpResponse removeGateway(Void... voids) {
        Logger.log("CameraSettingActivity", "gateway mac = " + this.gatewayMac);
        return IOTDeviceManager.getInstance().deleteDevice(1, this.gatewayMac);
    }

    protected void onRemoveGatewayResult(IOTHttpResponse result) {
        Logger.log("CameraSettingActivity", "remove gateway result=" + result.getCode());
        // "46105" and "46110" are handled the same way as "0"
        if ("0".equals(result.getCode()) || "46105".equals(result.getCode()) || "46110".equals(result.getCode())) {
            // Loading is dismissed on both branches before deleteCamera or the toast runs.
            this.activity.dismissLoading();
            this.activity.deleteCamera();
        } else {
            this.activity.dismissLoading();
            this.activity.showToast(R.string.common_fail_et);
        }
    }
}
