/*
 * Reacts to JSON messages that the settings web page sends through the JS bridge by posting device
 * events on the default EventBus.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.arcsoft.closeli.event.DeviceEvent;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class SettingsBridgeHandler implements BridgeHandler {

	final SmartSuiteSettingsActivity activity;

	SettingsBridgeHandler(SmartSuiteSettingsActivity host) {
		this.activity = host;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		Logger.info("SmartSuiteSettingsActiv", "data = " + data);
		if (!TextUtils.isEmpty(data)) {
			// 接收到h5页面的{"action":"device:removed"}表示摄像头被移除，退出控制界面
			JSONObject json;
			try {
				json = new JSONObject(data);
				final String action = json.optString("action");
				// device:removed posts DeviceEvent(5) before finishing; device:status posts
				// DeviceEvent(4); other actions, empty data and malformed JSON do nothing, and the
				// callback function is never called.
				if ("device:removed".equals(action)) {
					EventBus.getDefault().post(
							new DeviceEvent(5));

					activity.finish();
				} else if ("device:status".equals(action)) {
					EventBus.getDefault().post(
							new DeviceEvent(4));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
