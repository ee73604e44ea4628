/*
 * Registers the device's push token with the cloud push service and wraps a few push-service
 * queries. startRegister runs on a background task, picks MiPush or FCM from AppConfig and calls
 * registerToUpns. That method polls for a token, then calls upnsRegister until the server answers
 * with code 0. logout sets a static flag that both loops check, so a logout during registration
 * ends it and resets registerState to 0.
 */
package com.arcsoft.closeli.upns;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CloudClientHolder;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.v2.clsdk.api.model.UpnsMessageCountResult;
import com.v2.clsdk.api.model.UpnsRegisterResult;
import com.v2.clsdk.api.model.UpnsRequestResult;

public class UpnsManager {

	private static final String TAG = "UPNSManager";
	private static int pendingOsType = -1;
	private static boolean loggedOut = false;
	// 0 表示未初始化，2表示准备注册，3表示注册中
	static int registerState = 0;
	/**
	 * Passed as os_type to upnsRegister so the server knows which channel the token belongs to.
	 */
	public static int OS_TYPE_MIPUSH = 25;// 小米推送
	public static int OS_TYPE_GCM = 26;

	/**
	 * The loops check loggedOut only between attempts, so a logout takes effect after the current
	 * sleep or request finishes.
	 */
	public static void logout() {
		Logger.info(TAG, "upns logout");
		loggedOut = true;
		registerState = 0;
	}

	// 在后台线程中注册推送
	public static void startRegister(final Context context) {
		new BaseAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Context appContext = context.getApplicationContext();
				// State 2 is set only here on the background thread, just before registerToUpns
				// moves it to 3.
				registerState = 2; // 准备开始注册
				if (AppConfig.useMiPush) {
					Logger.info(TAG, "start MiPush register..");
					registerToUpns(appContext, OS_TYPE_MIPUSH);
				} else {
					Logger.info(TAG, "start GCM register..");
					registerToUpns(appContext, OS_TYPE_GCM);
				}
				return null;
			}
		}.execute();
	}


	public static void registerToUpns(Context context, int os_type) {
		Logger.info(TAG, "startToRegisterUPNS start, os_type is " + os_type);

		registerState = 3; // 记为注册中
		// Clearing the flag here means a logout made before this call does not cancel it; only a
		// logout that arrives during the loops does.
		loggedOut = false;

		boolean result = false;
		String token = null;
		int tryCount = 0;
		int maxTryCount = 5;
		do {

			if (loggedOut) { // 发现注销了，直接结束
				Logger.info(TAG, "cancel to get registration id because user logout");
				result = false;
				break;
			}

			if (os_type == OS_TYPE_MIPUSH) {
				String miToken = MiPushManager.getRegId();

				token = miToken;

				result = !TextUtils.isEmpty(miToken);
			} else {
				// getToken can return null while Firebase is still generating the token, which the
				// retry loop covers.
				String fcmToken = FirebaseInstanceId.getInstance().getToken();
				token = fcmToken;

				result = !TextUtils.isEmpty(fcmToken);
			}

			// With a token that stays empty, it is fetched at tryCount 0 through 5, giving six
			// fetches with five 200 ms sleeps, about one second in all.
			if (TextUtils.isEmpty(token) && tryCount < maxTryCount) {
				++tryCount;
				Logger.info(TAG, String.format("token is empty, sleep and then retry to get token count=[%s]", tryCount));
				// 等待200毫秒
				SystemClock.sleep(200);
			} else {
				break;
			}

		} while (true);

		Logger.info(TAG, "MiPush Register result : " + result);

		if (loggedOut) {
			Logger.info(TAG, "cancelled, set to uninit.");
			registerState = 0;
		} else {
			if (result) {

				Logger.info(TAG, "register token is : " + token);
				// 注册到服务器
				UpnsRegisterResult registerResponse = null;
				tryCount = 0;
				// Up to five server attempts; each failure sleeps 3 s, the last one included, so
				// five failures take at least 15 s.
				while (tryCount < maxTryCount) {
					if (loggedOut) {
						Logger.info(TAG, "cancel to register because user logout");
						break;
					}

					registerResponse = CloudClientHolder.getInstance().upnsRegister(context, token, os_type, null);
					// A null response or a non-zero code counts as a failure; after five failures
					// the method ends without reporting it to the caller.
					if ((registerResponse != null) && (registerResponse.getCode() == 0)) {
						break;
					} else {
						Logger.info(TAG, "sleep and then retry to registerDevice");
						++tryCount;
						// 等3秒重连
						SystemClock.sleep(3000);
					}
				}
			}
		}

		// Apart from this logout case, registerState stays 3 after the method ends, whether
		// registration succeeded or failed.
		if (loggedOut) {
			Logger.info(TAG, "cancelled, set to uninit.");
			registerState = 0;
		}

		Logger.info(TAG, "startToRegisterUPNS end");
	}

	public static void isAllEmailEnabled(String companyId, final ResultCallback onResult)  {
		Logger.warn(TAG, "isAllEmailEnabled not support");

	}

	public static void addEmail(String companyId, String email, final ResultCallback onResult) {
		Logger.warn(TAG, "addEmail not support");

	}

	public static void removeEmail(String companyId, String email, final ResultCallback onResult)  {
		Logger.warn(TAG, "removeEmail not support");

	}

	public static void editEmail(String companyId, String oldEmail, String newEmail, final ResultCallback onResult) {
		Logger.warn(TAG, "geditEmail not support");

	}

	public static void getEmailList(String companyId, final ResultCallback onResult)  {
		Logger.warn(TAG, "getEmailList not support");
	}

	/**
	 * The callback, if given, receives the response's code and message count, or -1 and 0 when the
	 * response is null.
	 */
	public static void getMessageCount(String companyId, final ResultCallback callback) {

		CloudClientHolder.getInstance().getUpnsMessageCount(companyId,
				new com.v2.clsdk.api.callback.ResultCallback<UpnsMessageCountResult>() {

			@Override
			public void onResult(UpnsMessageCountResult response) {
				if (callback != null) {
					if (response != null) {
						callback.onResult(response.getCode(), response.getMsg_cnt());
					} else {
						callback.onResult(-1, 0);
					}
				}
			}
		});
	}

	public static void requestUpns(Context context,
			com.v2.clsdk.api.callback.ResultCallback<UpnsRequestResult> callback) {
		CloudClientHolder.getInstance().upnsRequest(context, callback);
	}

	private static void saveUpnsDeviceId(Context context, int upnsDeviceId) {
		if (context != null) {
			PreferenceStore.getInstance(context, "GeneralInfo").putInt("UpnsDeviceId", upnsDeviceId).commit();
		}
	}

	/**
	 * Reports a camera's status to the listener. The push service offers no status query in this
	 * build, so the status the camera list holds is given as both old and new status; success is
	 * false for a camera the list does not know.
	 */
	public static void requestDeviceStatus(String srcId, SimpleDeviceStatusListener listener) {
		// Without a listener, no camera lookup is done at all.
		if (listener == null) {
			return;
		}
		CameraDevice camera = CameraManager.getInstance().getCameraInfo(srcId);
		if (camera == null) {
			listener.onStatus(false, srcId, -1, -1);
		} else {
			listener.onStatus(true, srcId, camera.getDeviceStatus(), camera.getDeviceStatus());
		}
	}

	/**
	 * Stores -1 under "UpnsDeviceId" in the GeneralInfo preferences; nothing is written when
	 * context is null.
	 */
	public static void clearUpnsDeviceId(Context context) {
		saveUpnsDeviceId(context, -1);
	}

}
