/*
 * Handles messages that the web page sends to the app through the JS bridge. Each message is a
 * JSON object whose "action" field selects the behavior. A record click asks the media player to
 * play the segment nearest a start time. A detail click opens the device settings screen for a
 * given MAC and name. Any other action is ignored.
 */
package com.arcsoft.closeli.h5;

import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.SmartSuiteSettingsActivity;
import com.arcsoft.closeli.iot.IOTDomainManager;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class H5JsBridgeHandler extends DefaultHandler {

    final H5PagerAdapter adapter;

    H5JsBridgeHandler(H5PagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The default handler runs first, before the app-specific dispatch below.
        super.handler(data, function);

        Logger.log(H5PagerAdapter.TAG, "the data = " + data);
        try {
            // Messages are dropped while the adapter is in force-update mode.
            if (!TextUtils.isEmpty(data) && !adapter.forceUpdate) {
                JSONObject obj = new JSONObject(data);
                // optString yields "" for a missing field, so the equals checks below never see
                // null.
                String action = obj.optString("action");
                if (action.equals("record:click")) {
                    // A missing startTime becomes 0.
                    long startTime = obj.optLong("startTime");
                    adapter.listener.playNearestSegment(startTime);
                } else if (action.equals("detail:click")) {
                    String deviceMac = obj.optString("deviceMac");
                    String deviceName = obj.optString("deviceName");
                    Intent intent = new Intent(adapter.context, SmartSuiteSettingsActivity.class);
                    intent.putExtra("com.loosafe17see.ali..url", IOTDomainManager.iotDeviceDetailUrl);
                    intent.putExtra("com.loosafe17see.ali.macid", deviceMac);
                    intent.putExtra("com.loosafe17see.ali.devicename", deviceName);

                    adapter.context.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; the web page gets no error reply.
            e.printStackTrace();
        }
    }

}
