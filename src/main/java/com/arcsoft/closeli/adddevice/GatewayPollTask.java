/*
 * Polls the gateway's device list in the background every 5 seconds. It stops when a device
 * appears whose getSdMac (compared ignoring case) is not in the fragment's baseline, when
 * cancelled is set, or when timeoutSeconds have passed since onPreExecute. On the UI thread the
 * result stops the countdown and sends the handler a captured or failed message. The search writes
 * foundNewDevice on the fragment, and onPollResult reads it.
 */
package com.arcsoft.closeli.adddevice;

import android.os.SystemClock;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.iot.result.IOTGetDeviceListResult;
import com.arcsoft.closeli.utils.BaseAsyncTask;

import java.util.List;

class GatewayPollTask extends BaseAsyncTask {

    final AddDeviceConnectingFragment fragment;
    /**
     * Set by cancelPolling and checked only after each sleep, so a cancel can take up to 5 s to
     * end the loop.
     */
    boolean cancelled = false;

    /**
     * Wall-clock milliseconds recorded in onPreExecute, which runs before the loop.
     */
    long startTime;// 本请求开始时间（ms）

    GatewayPollTask(AddDeviceConnectingFragment outer) {
        fragment = outer;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return pollNewDevice((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onPollResult((IOTDeviceInfo) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
    }

    protected IOTDeviceInfo pollNewDevice(Void... params) {
        // 轮询获取网关下的设备列表
        IOTGetDeviceListResult result;
        IOTDeviceInfo newDevice = null;
        List<IOTDeviceInfo> serverList;
        while (true) {
            result = IOTDeviceManager.getInstance().getDeviceList(fragment.gatewayMac);
            serverList = result.getDeviceInfoList();
            Logger.info("AddDeviceConnectingFragment", "mGatewayMac = " + fragment.gatewayMac);
            if (serverList != null) {
                Logger.info("AddDeviceConnectingFragment", "server list size = " + serverList.size());
                for (IOTDeviceInfo info : serverList) {
                    Logger.info("AddDeviceConnectingFragment", "serverList info = " + info);
                }
                // The search runs only when the server has more entries than the baseline; with a
                // baseline of 2, a server list of 3 is searched but one of 2 is not, even if its
                // contents differ.
                if (serverList.size() > fragment.deviceInfoList.size()) {
                    OUT_LOOP:
                    for (int i = 0; i < serverList.size(); i++) {
                        // Reset for each candidate. With a baseline [A, B] and a server list [a,
                        // B, C], "a" matches A and B matches B, so the flag goes false for both; C
                        // matches nothing, so C is returned.
                        fragment.foundNewDevice = true; // 该设备序列号是否是新的
                        INNER_LOOP:
                        for (int j = 0; j < fragment.deviceInfoList.size(); j++) {
                            if (serverList.get(i).getSdMac().equalsIgnoreCase(fragment.deviceInfoList.get(j).getSdMac())) {
                                fragment.foundNewDevice = false;
                                break INNER_LOOP;
                            }
                        }

                        if (fragment.foundNewDevice) {
                            newDevice = serverList.get(i);
                            break OUT_LOOP;
                        }
                    }

                    // When every entry matched (for example, duplicate MACs), the flag is false
                    // and polling continues.
                    if (fragment.foundNewDevice) {
                        return newDevice;
                    }
                }
            }
            SystemClock.sleep(5 * 1000);// 休眠5s后继续
            if (cancelled) {// 结束轮询
                break;
            }
            // The deadline is startTime + 61000 ms, checked after the sleep. The handler's own 61
            // s timeout also calls cancelPolling.
            if (System.currentTimeMillis() >= startTime + fragment.timeoutSeconds * 1000) {
                break;
            }
        }
        // Null means cancelled or timed out.
        return null;
    }

    protected void onPollResult(IOTDeviceInfo result) {
        // 停止计时
        fragment.stopCountdown();
        // Both checks are needed: if the loop ends before any search, foundNewDevice can still be
        // true from an earlier value while the result is null, and that must count as failure.
        if (fragment.foundNewDevice && result != null) {
            fragment.handler.sendEmptyMessage(SetupResultHandler.MSG_SENSOR_CAPTURED);
        } else {
            fragment.handler.sendEmptyMessage(SetupResultHandler.MSG_SETUP_FAILED);
        }
    }

}
