/*
 * Receives Firebase data messages and turns each into a system notification or an in-app
 * broadcast, but only for the signed-in user. The payload's unifiedId must equal the stored one,
 * and both a body and a stored cloud token must be present; otherwise the message is dropped with
 * no log line. AppConfig flags then pick the route in order: a direct push notification first,
 * then a notification when the app is in the background or another camera is open, then a
 * broadcast when the app is in the foreground with no camera open.
 */
package com.arcsoft.closeli.upns;

import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.utils.NotificationUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService {

	private static final String TAG = "FCMMessagingService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Map extras = remoteMessage.getData();
		Logger.info(TAG, "处理FCM推送通知：" + extras);
		// Every arrival is counted under type 3 before any check; MiPushManager reports the same
		// event with type 2.
		IPCamApplication.getTracker().trackEvent("0_PUSH_RECEIVE_COUNT", "type", String.valueOf(3));
		PreferenceStore store = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
		String unifiedIdLocal = store.getString("com.loosafe17see.ali.unifiedID", null);
		String cloudTokenLocal = store.getString("com.loosafe17see.ali.cloudtoken", null);
		String loginWith = store.getString("com.loosafe17see.ali.LoginWith", null);
		// The cloud token itself is never logged, only "***" when one is present.
		Logger.info(TAG, String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],", TextUtils.isEmpty(cloudTokenLocal) ? "" : "***", unifiedIdLocal, loginWith));

		String body = (String) extras.get("body");
		String title = (String) extras.get("msgTitle");
		String deviceId = (String) extras.get("DeviceID");
		String dateTime = (String) extras.get("msgDateTime");
		String unifiedId = (String) extras.get("unifiedId");
		String msgType = (String) extras.get("msgType");
		String gwMac = (String) extras.get("gwMac");
		// An absent or empty date gives -1; a non-numeric date makes Long.valueOf throw
		// NumberFormatException.
		long time = TextUtils.isEmpty(dateTime) ? -1 : Long.valueOf(dateTime);
		Logger.info(TAG, String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], gwMac=[%s], date=[%s], unifiedId=[%s]", title, body, deviceId, gwMac, dateTime, unifiedId));
		if ((!TextUtils.isEmpty(body))
				&& (!TextUtils.isEmpty(cloudTokenLocal))
				&& (!TextUtils.isEmpty(unifiedId))
				&& (!TextUtils.isEmpty(unifiedIdLocal))
				&& (unifiedId.equals(unifiedIdLocal))) {
			Logger.info(TAG, "Push is ready to show or broadcast : " + extras);
			if (AppConfig.directPushNotification) {
				NotificationUtils.showPushNotification(getApplicationContext(), title, body, deviceId, time);
			} else if (AppConfig.receiveNotification && (AppConfig.appInBackground || !AppConfig.appInBackground
					&& AppConfig.currentDeviceId != null && !AppConfig.currentDeviceId.equalsIgnoreCase(deviceId))) {
				// Reached when notifications are enabled and the app is in the background, or is
				// in the foreground on a different device.
				Logger.info(TAG, "generate notification");
				// When the gateway MAC, prefixed with "xxxxS_", names a camera the manager knows,
				// the notification is tied to that id instead of the DeviceID.
				if (!TextUtils.isEmpty(gwMac) && CameraManager.getInstance().getCameraInfo("xxxxS_" + gwMac) != null) {
					NotificationUtils.showNotification(getApplicationContext(), title, body, "xxxxS_" + gwMac, time, msgType);
				} else {
					NotificationUtils.showNotification(getApplicationContext(), title, body, deviceId, time, msgType);
				}
			} else if (AppConfig.receiveNotification && !AppConfig.appInBackground && AppConfig.currentDeviceId == null) {
				// In the foreground with no camera open, the home screen's alerts panel takes it.
				NotificationUtils.sendReceivedBroadcast(getApplicationContext(), title, body, deviceId, time);
			} else {
				Logger.info(TAG, String.format("Notification ignored: %s, %s", AppConfig.appInBackground, AppConfig.receiveNotification));
			}
		}
	}
}
