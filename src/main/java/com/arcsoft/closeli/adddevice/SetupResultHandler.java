/*
 * Turns the three outcome codes into the fragment's next state. Each case first clears pending
 * messages, stops the countdown (which also unregisters the P2P listener) and cancels polling, so
 * messages queued before it do not run afterwards. A capture passes "add_result" to both setters.
 * Failure and timeout pass "add_failed" for RY sensors and show the failure dialog otherwise. Each
 * case closes log 20003 with its own status code.
 */
package com.arcsoft.closeli.adddevice;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.closeli.iot.model.DeviceModel;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKLog;

class SetupResultHandler extends Handler {

    /**
     * The three codes are distinct, so one switch serves every sender.
     */
    final static int MSG_SENSOR_CAPTURED = 1;
    final static int MSG_SETUP_FAILED = 2;
    final static int MSG_SETUP_TIMEOUT = 3;

    final AddDeviceConnectingFragment fragment;

    SetupResultHandler(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Same log id that onPageSelected opened and stamped with an ack time.
        ELKLog elkLog = ELKLogger.getInstance().getOrCreateLog(20003L);
        switch (msg.what) {
            case MSG_SENSOR_CAPTURED:
                // 停止计时
                fragment.handler.removeCallbacksAndMessages(null);
                fragment.stopCountdown();
                fragment.cancelPolling();
                // 跳转到添加结果页
                fragment.setGatewayMac("add_result");
                fragment.setDeviceMac("add_result");

                // ELK打点
                elkLog.setStatusCode(0);
                elkLog.addResponseTime();
                ELKLogger.getInstance().logEvent(elkLog);
                break;
            case MSG_SETUP_FAILED:
                // 停止计时
                fragment.handler.removeCallbacksAndMessages(null);
                fragment.stopCountdown();
                fragment.cancelPolling();
                //RY传感器直接跳转失败页
                if  (DeviceModel.isRYSensor(fragment.getGatewayIndex())){
                    fragment.setGatewayMac("add_failed");
                    fragment.setDeviceMac("add_failed");
                } else {
                    // 显示dialog
                    fragment.showFailedDialog();
                }
                // ELK打点
                elkLog.setStatusCode(-1);
                elkLog.addResponseTime();
                ELKLogger.getInstance().logEvent(elkLog);
                break;
            case MSG_SETUP_TIMEOUT:
                // 停止计时
                fragment.handler.removeCallbacksAndMessages(null);
                fragment.stopCountdown();
                fragment.cancelPolling();
                //RY传感器直接跳转失败页
                if  (DeviceModel.isRYSensor(fragment.getGatewayIndex())){
                    fragment.setGatewayMac("add_failed");
                    fragment.setDeviceMac("add_failed");
                } else {
                    // 显示dialog
                    fragment.showFailedDialog();
                }
                // ELK打点
                elkLog.setStatusCode(65534);
                elkLog.addResponseTime();
                ELKLogger.getInstance().logEvent(elkLog);
                break;
        }
    }

}
