/*
 * Sends the add-device request for one sensor type to the fragment's gateway off the UI thread,
 * and on a response code of "0" starts GatewayPollTask. Other codes are only logged, so the
 * attempt then ends through the fragment's timeout message.
 */
package com.arcsoft.closeli.adddevice;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.IOTHttpResponse;
import com.arcsoft.closeli.utils.BaseAsyncTask;

class AddDeviceRequestTask extends BaseAsyncTask {

    final AddDeviceConnectingFragment fragment;
    final String sensorType;

    AddDeviceRequestTask(AddDeviceConnectingFragment outer, String type) {
        fragment = outer;
        sensorType = type;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The fragment passes an empty Void array, so the cast holds.
        return sendAddRequest((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onAddResponse((IOTHttpResponse) result);
    }

    protected IOTHttpResponse sendAddRequest(Void... params) {
        // 请求添加传感器
        Logger.info("AddDeviceConnectingFragment", "sensorType = " + sensorType);
        // gatewayMac is read when the task runs, not when it is created.
        return IOTDeviceManager.getInstance().addIOTDevice(sensorType, fragment.gatewayMac);
    }

    protected void onAddResponse(IOTHttpResponse result) {
        if ("0".equals(result.getCode())) {
            Logger.info("AddDeviceConnectingFragment", "invoke addIOTDevice success");
            // 调用addIOTDevice成功，开始轮询
            if (!fragment.isAdded()) {
                return;
            }
            fragment.pollTask = new GatewayPollTask(fragment);
            fragment.pollTask.execute(new Void[0]);
        } else {
            Logger.info("AddDeviceConnectingFragment", "发送添加请求失败：code :"
                    + result.getCode() + ", msg:" + result.getMsg());
        }
    }

}
