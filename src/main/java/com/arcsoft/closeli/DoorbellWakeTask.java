/*
 * Wakes a doorbell camera through the relay server and, when the wake-up succeeds, points the
 * player at the relay address returned and starts live playback. doInBackground builds and sends a
 * signed request through requestWakeUp. onPostExecute passes the server's reply string to
 * handleWakeUpResult, which reads failflag from the embedded SDK data. Both steps reach into the
 * owning Player1Activity for cameraInfo, the progress bar, the message text and startPlayLiveData.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.iot.CoreServiceBaseApi;
import com.arcsoft.closeli.iot.result.IOTSDKResult;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.JsonUtils;
import com.v2.clsdk.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

class DoorbellWakeTask extends BaseAsyncTask {
    final Player1Activity activity;

    DoorbellWakeTask(Player1Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestWakeUp((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleWakeUpResult((String) result);
    }

    // Asks the server to wake up the doorbell identified by the last 12 characters of its source id.
    protected String requestWakeUp(Void... params) {
        // The source id must have at least 12 characters, or substring throws. For example, a
        // 20-character id keeps characters 8 through 19.
        String srcId = this.activity.cameraInfo.getSrcId().substring(this.activity.cameraInfo.getSrcId().length() - 12);
        JSONObject jsonObject = new JSONObject();
        JSONObject jRequest = new JSONObject();
        try {
            jsonObject.putOpt("productkey", AppConfig.FeatureFlags.getProductKey());
            jsonObject.putOpt("deviceid", srcId);
            jsonObject.putOpt("wakeup", "1");
            jRequest.putOpt("jsonObject", jsonObject);
            jRequest.putOpt("_urlencode", Integer.valueOf(1));
            jRequest.putOpt("_urlencodeParams", "jsonObject");
            jRequest.putOpt("accessKey", AppConfig.FeatureFlags.getProductKey());
            // The signature is computed from jRequest as it stands at this point, so it has to be
            // added after the other four entries.
            jRequest.putOpt("signature", CoreServiceBaseApi.getInstance().signatureWithMD5(jRequest));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException cut the build short, the request is still sent with whatever entries
        // were already put.
        String url = ServerConfig.getRelayServerUrl() + "/lookup/sigV2/bellWakeUp";
        return CoreServiceBaseApi.getInstance().sendRequestToServer(url, jRequest);
    }

    protected void handleWakeUpResult(String message) {
        Logger.info("Player1Activity", "doorbell---：Live页，唤醒接口返回" + DeviceUtils.getCurrentTime() + "，message = " + message);
        try {
            IOTSDKResult iotsdkResult = JsonUtils.fromJson(message, IOTSDKResult.class);
            JSONObject sdkData = new JSONObject(iotsdkResult.getSdkData());
            // optInt returns 0 when failflag is absent, so a reply without that field is treated
            // as a successful wake-up.
            int failflag = sdkData.optInt("failflag");
            if (failflag == 0) {
                Logger.info("Player1Activity", "doorbell---bell ring wake up success");
                Logger.info("Player1Activity", "doorbell---end wakeup time is " + System.currentTimeMillis());
                // The loading state is shown only when the phone has a network, but playback is
                // started below either way.
                if (NetworkUtil.isNetworkAvailable()) {
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                    this.activity.messageText.setVisibility(View.GONE);
                }
                // optString yields an empty string for a missing key, so the stored relay host and
                // port are replaced only when the reply carries a value.
                if (!TextUtils.isEmpty(sdkData.optString("relayhost"))) {
                    this.activity.cameraInfo.setRelayServerHost(sdkData.optString("relayhost"));
                    Logger.info("Player1Activity", "doorbell--- relayhost is " + sdkData.optString("relayhost"));
                }
                if (!TextUtils.isEmpty(sdkData.optString("relayport"))) {
                    this.activity.cameraInfo.setRelayServerPort(sdkData.optString("relayport"));
                    Logger.info("Player1Activity", "doorbell--- relayport is " + sdkData.optString("relayport"));
                }
                Logger.info("Player1Activity", "doorbell---：Live页，获取IP开始播放" + DeviceUtils.getCurrentTime() + "，message = " + message);
                this.activity.startPlayLiveData();
            } else if (failflag == 3003) {
                Logger.info("Player1Activity", "bell ring offline");
            } else {
                Logger.info("Player1Activity", "bell ring wake up failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
