/*
 * Receives MiPush callbacks and keeps the registration result in static fields. registerMiPush
 * registers with the stored app id and key, so initAppIdAndKey should be called first, and it
 * registers only from the process whose name matches the app package. A successful "register"
 * command result stores the registration id, which UpnsManager polls through getRegId before
 * registering with the push server. Pass-through messages are filtered and routed the same way as
 * in the FCM service. The differences are that the body comes from the message content and the
 * tracked type is 2.
 */
package com.arcsoft.closeli.upns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.utils.NotificationUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MiPushManager extends PushMessageReceiver {

	private static final String TAG = "MiPushManager";
	/**
	 * Static and written only by initAppIdAndKey, so it is null until that call and registration
	 * would then pass null.
	 */
	private static String APP_ID;
	private static String APP_KEY;
	/**
	 * Set only by a successful register command; while it is null or empty, UpnsManager keeps
	 * retrying its token fetch.
	 */
	private static String mRegId;
	private static boolean mbIsRegisterSuccess = false;

	public MiPushManager() {
		super();
	}

	public static void initAppIdAndKey(final String appId, final String appKey) {
		APP_ID = appId;
		APP_KEY = appKey;
	}

	/**
	 * 注册小米推送
	 */
	public static void registerMiPush(Context context) {

		// 注册小米推送服务器
		String packageName = IPCamApplication.getCurrentProcessName(context.getApplicationContext());
		// Comparing the current process name with the package name limits registration to the main
		// process; the app's other processes skip it.
		boolean isMiPushRegisterEnable = "com.loosafe17see.ali".equalsIgnoreCase(packageName);
		// 允许小米通道时
		if (isMiPushRegisterEnable) {
			Logger.debug(TAG, "MiPush APP_ID is " + APP_ID);
			// Only whether the key is set is logged, never its value.
			Logger.debug(TAG, "MiPush APP_KEY is " + (TextUtils.isEmpty(APP_KEY) ? "empty" : "set"));
			// 用APP_ID和APP_KEY注册
			MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
		}
	}

	// 透传消息回调
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger.debug(TAG, "onReceivePassThroughMessage is called. " + message.toString());

		// Extras come from getExtra and the body from getContent, so no body entry in the extras
		// is read here.
		Map extras = message.getExtra();
		Logger.info(TAG, "处理小米推送通知：" + extras);
		IPCamApplication.getTracker().trackEvent("0_PUSH_RECEIVE_COUNT", "type", String.valueOf(2));
		PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
		String unifiedIdLocal = store.getString("com.loosafe17see.ali.unifiedID", null);
		String cloudTokenLocal = store.getString("com.loosafe17see.ali.cloudtoken", null);
		String loginWith = store.getString("com.loosafe17see.ali.LoginWith", null);
		Logger.info(TAG, String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],", TextUtils.isEmpty(cloudTokenLocal) ? "" : "***", unifiedIdLocal, loginWith));

		String body = message.getContent();
		String title = (String) extras.get("msgTitle");
		String deviceId = (String) extras.get("DeviceID");
		String dateTime = (String) extras.get("msgDateTime");
		String unifiedId = (String) extras.get("unifiedId");
		String msgType = (String) extras.get("msgType");
		String gwMac = (String) extras.get("gwMac");
		long time = TextUtils.isEmpty(dateTime) ? -1 : Long.valueOf(dateTime);
		Logger.info(TAG, String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], gwMac=[%s], date=[%s], unifiedId=[%s]", title, body, deviceId, gwMac, dateTime, unifiedId));
		if ((!TextUtils.isEmpty(body))
				&& (!TextUtils.isEmpty(cloudTokenLocal))
				&& (!TextUtils.isEmpty(unifiedId))
				&& (!TextUtils.isEmpty(unifiedIdLocal))
				&& (unifiedId.equals(unifiedIdLocal))) {
			Logger.info(TAG, "Push is ready to show or broadcast : " + extras);
			if (AppConfig.directPushNotification) {
				NotificationUtils.showPushNotification(context, title, body, deviceId, time);
			} else if (AppConfig.receiveNotification && (AppConfig.appInBackground || !AppConfig.appInBackground
					&& AppConfig.currentDeviceId != null && !AppConfig.currentDeviceId.equalsIgnoreCase(deviceId))) {
				Logger.info(TAG, "generate notification");
				// As in the FCM service, a gateway MAC that maps to a known camera under the
				// "xxxxS_" prefix replaces the DeviceID.
				if (!TextUtils.isEmpty(gwMac) && CameraManager.getInstance().getCameraInfo("xxxxS_" + gwMac) != null) {
					NotificationUtils.showNotification(context, title, body, "xxxxS_" + gwMac, time, msgType);
				} else {
					NotificationUtils.showNotification(context, title, body, deviceId, time, msgType);
				}
			} else if (AppConfig.receiveNotification && !AppConfig.appInBackground && AppConfig.currentDeviceId == null) {
				// In the foreground with no camera open, the home screen's alerts panel takes it.
				NotificationUtils.sendReceivedBroadcast(context, title, body, deviceId, time);
			} else {
				Logger.info(TAG, String.format("Notification ignored: %s, %s", AppConfig.appInBackground, AppConfig.receiveNotification));
			}
		}

	}

	/**
	 * Clicks on and arrivals of MiPush notifications are only logged; routing happens in
	 * onReceivePassThroughMessage.
	 */
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Logger.debug(TAG, "onNotificationMessageClicked is called. " + message.toString());

	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Logger.debug(TAG, "onNotificationMessageArrived is called. " + message.toString());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Logger.debug(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or short argument list gives null rather than an exception; for a successful
		// register, the first argument is the registration id.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		Logger.debug(TAG, "command is " + command);
		Logger.debug(TAG, "cmdArg1 is " + cmdArg1);
		Logger.debug(TAG, "cmdArg2 is " + cmdArg2);

		if ("register".equals(command)) {
			// Code 0 counts as success; a failure leaves any earlier registration id and the
			// success flag unchanged.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				mbIsRegisterSuccess = true;
				Logger.debug(TAG, "注册小米推送成功");
			} else {
				Logger.debug(TAG, "注册小米推送失败");
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Logger.debug(TAG, "onReceiveRegisterResult is called. " + message.toString());
	}

	@SuppressLint("SimpleDateFormat")
	private static String getSimpleDate() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}

	/**
	 * Becomes true after a successful registration and is never set back to false in this class.
	 */
	public static boolean isRegisterSuccess() {
		return mbIsRegisterSuccess;
	}

	public static String getRegId() {
		return mRegId;
	}
}
