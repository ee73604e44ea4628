/*
 * Keeps the app's cloud login state and builds signed cloud request URLs on top of the SDK's
 * shared timeline CloudManager, which holds the account and session token. Login runs on a
 * password or token task; on success, onLoginSuccess copies the account's tokens into the cloud
 * API and starts push registration. The URL builders read the session token at call time, so they
 * depend on a completed login. The other methods each start a new single-use task and report back
 * through the caller's callback.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.model.VipSetResult;
import com.v2.clsdk.model.AccountInfo;

public class CloudManager {
	/**
	 * Values used here: 0 after logout, 3 while a login task is started, 1 after onLoginSuccess;
	 * login starts a new task only from 0 or 2.
	 */
	public static int loginState = 0; // 表示是否已经/正在登录
	public static String userEmail = "";
	private final static String CATEGORY_NAME = "GeneralInfo";

	private static LoginWithPasswordTask loginTask;
	private static LoginWithTokenTask tokenTask;

	static {
		// Runs once when the class is first used: device utilities are set up first, then both
		// native libraries are loaded.
		DeviceUtils.init();
		System.loadLibrary("corecloudsdk");
		System.loadLibrary("corecloudsdkwrapper");
	}

	public static String getSessionToken() {
		return com.v2.clsdk.timeline.CloudManager.getInstance().getToken();
	}

	public static String getHeMuToken2() {
		return com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo().getHeMuToken();
	}
	
	public static String getDeviceToken() {
		return com.v2.clsdk.timeline.CloudManager.getInstance().getPhoneNumber();
	}

	/**
	 * Copies the saved credentials into the SDK's shared AccountInfo; the saved LoginWith value
	 * serves as both account and phone number.
	 */
	public static void loadAccountFromPrefs(Context context) {
		PreferenceStore prefStore = PreferenceStore.getInstance(context, "GeneralInfo");
		userEmail = prefStore.getString("com.loosafe17see.ali.username", "");
		String loginwith = prefStore.getString("com.loosafe17see.ali.LoginWith", "");
		String password = prefStore.getString("com.loosafe17see.ali.password", "");
		String token = prefStore.getString("com.loosafe17see.ali.cloudtoken", "");
		String unifiedId = prefStore.getString("com.loosafe17see.ali.unifiedID", "");
		// The token is logged only as "null" or "***", never its value.
		Logger.log("ASCManager", String.format("loadDefaultParams: token = %s",
				(TextUtils.isEmpty(token) ? "null" : "***")));
		Logger.log("ASCManager",
				String.format("loadDefaultParams: LOGINWITH = %s", loginwith));
		
		AccountInfo account = com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo(); 
		account.setAccount(loginwith);
		account.setEmail(userEmail);
		account.setToken(token);
		account.setPhoneNumber(loginwith);
		account.setUnifiedId(unifiedId);
		account.setPassword(password);
		account.setToken(token);
	}

	/**
	 * Also reached from login when the state is already 1, so it must tolerate running more than
	 * once.
	 */
	public static void onLoginSuccess() {
		AccountInfo accountInfo = com.v2.clsdk.timeline.CloudManager.getInstance().getAccountInfo();
		Logger.log("ASCManager", String.format("szMobile = %s, szEmail = %s, szUserName = %s",
				accountInfo.getPhoneNumber(), accountInfo.getEmail(), accountInfo.getUserName()));
		
		userEmail = accountInfo.getEmail();
		// Falls back to the phone number when no email is known, so userEmail can hold a phone
		// number.
		if (TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
			userEmail = accountInfo.getPhoneNumber();
		}
		
		Logger.log("ASCManager", String.format("Token = %s, userName = %s",
				TextUtils.isEmpty(accountInfo.getToken()) ? "null" : "***", userEmail));
		// Passes the unified id, session token and HeMu token to the cloud API for later requests.
		ApiFactory.getInstance().getCloudApi().setAuthTokens(accountInfo.getUnifiedId(), accountInfo.getToken(),
				accountInfo.getHeMuToken());

		loginState = 1;
		Boolean hasUnifiedId = !(TextUtils.isEmpty(accountInfo.getUnifiedId()));

		Logger.log("xxx", "login 33333333333333333 = "+userEmail);
		String upnsAccount = "";
		if (hasUnifiedId) {
			upnsAccount = accountInfo.getUnifiedId();
		} else {
			upnsAccount = accountInfo.getEmail();
		}
		// 注册到推送服务器
		UpnsManager.startRegister(IPCamApplication.getAppContext());
	}

	/**
	 * Returns true only when a new task was started. In state 1 it re-applies onLoginSuccess and
	 * returns false. In state 3 it returns false and does nothing.
	 */
	public static boolean login(String phone, String password, String token,
			LoginCallback callback) {
		boolean loginInNow = true;
		if (loginState == 0 || loginState == 2) {
			loginState = 3;
			// An empty token selects password login; otherwise the token is used.
			if (TextUtils.isEmpty(token)) {
				// Any earlier task of the same kind is cancelled before the new one starts.
				if(loginTask != null){
					loginTask.cancel();
					loginTask = null;
				}
				loginTask = new LoginWithPasswordTask(phone, password, callback);
				loginTask.start();
			} else {
				if(tokenTask != null){
					tokenTask.cancel();
					tokenTask = null;
				}
				tokenTask = new LoginWithTokenTask(phone, token, callback);
				tokenTask.start();
			}
			loginInNow = true;
		} else {
			if (loginState == 1) {
				onLoginSuccess();
			}
			loginInNow = false;
		}
		return loginInNow;
	}

	/**
	 * Resets the shared SDK account and drops the task references.
	 */
	public static void logout() {
		loginState = 0;
		loginTask = null;
		tokenTask = null;
		Logger.log("ASCManager","logout: setToken null");

		com.v2.clsdk.timeline.CloudManager.getInstance().reset();

		userEmail = "";
	}

	public static boolean isLoggedIn() {
		return loginState == 1;
	}

	public static boolean isLoggingIn() {
		return loginState == 3;
	}

	public static boolean hasToken() {
		return !TextUtils.isEmpty(getLocalToken());
	}

	public static String getLocalToken() {
		return null;
	}

	/**
	 * For a private share, the camera description goes in the token field in place of the session
	 * token, and share_id is added.
	 */
	public static String getEventThumbnailUrl(String url,
			LecamCloudDef.EventInfo eventInfo, CameraDevice cameraInfo) {
		String url1 = "";
		if (cameraInfo.isPrivateShare()) {
			url1 = String.format("%s/lecam/v1/event/thumbnail?"
					+ "client_id=%s&"
					+ "token=%s&"
					+ "event_id=%s&"
					+ "share_id=%s&"
					+ "device_id=%s", url, AppConfig.FeatureFlags.getClientId(),
					cameraInfo.getDescription(), eventInfo.szEventId,
					cameraInfo.getShareId(),
					cameraInfo.getSrcId());
		} else {
			url1 = String.format("%s/lecam/v1/event/thumbnail?"
					+ "client_id=%s&"
					+ "token=%s&"
					+ "event_id=%s&"
					+ "device_id=%s", url, AppConfig.FeatureFlags.getClientId(), getSessionToken(),
					eventInfo.szEventId, cameraInfo.getSrcId());
		}
		return url1;
	}

	/* 获取HighThumbnail Url */
	public static String getEventThumbnailSizedUrl(String url,
			LecamCloudDef.EventInfo eventInfo) {
		// Always requests 1280x960 and includes the event's c_key.
		return String
				.format("%s/lecam/v1/event/thumbnail?"
						+ "client_id=%s&" + "token=%s&" + "event_id=%s&"
						+ "c_key=%s&" + "size=%s", url, AppConfig.FeatureFlags.getClientId(),
						getSessionToken(), eventInfo.szEventId,
						eventInfo.szCKey, "1280x960");
	}

	/**
	 * '/lecam/v1/section/thumbnail'
	 */
	public static String getSectionThumbnailUrl(String url, long timeStamp,
			String deviceId, CameraDevice cameraInfo) {
		// lecam/v1/section/thumbnail
		String sample = "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
		// The signed string covers channel, client id, device, size, timestamp and session token.
		// For sign key K it is "K&channel_id=...&token=...".
		String sign = String.format(sample, AppConfig.channelId, AppConfig.FeatureFlags.getClientId(),
				deviceId, "320x180", timeStamp, getSessionToken());
		sign = FileNameUtils
				.sign(AppConfig.FeatureFlags.getSignKey() + "&" + sign);
		String url1 = "";
		// Only the token field changes for a private share; the sig stays the one computed above.
		if (cameraInfo.isPrivateShare()) {
			url1 = String
					.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
							url, AppConfig.FeatureFlags.getClientId(), cameraInfo.getDescription(), deviceId,
							AppConfig.channelId, timeStamp, "320x180", sign);
		} else {
			url1 = String
					.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
							url, AppConfig.FeatureFlags.getClientId(), getSessionToken(), deviceId,
							AppConfig.channelId, timeStamp, "320x180", sign);
		}
		return url1;
	}

	public static String getPlayUrl(String url, String deviceId,
			CameraDevice cameraInfo) {
		String sign = String
				.format("channel_id=%s&client_id=%s&device_id=%s&token=%s",
						AppConfig.channelId, AppConfig.FeatureFlags.getClientId(),
						deviceId, getSessionToken());
		sign = FileNameUtils
				.sign(AppConfig.FeatureFlags.getSignKey() + "&" + sign);
		String ret;
		Logger.log("ASCManager", "formatPlayUrl: isTokenEmpty?="
				+ TextUtils.isEmpty(getSessionToken()));

		// useDownloadV2 chooses the v2 path, and only there does a private share put the camera
		// description in the token field; v1 always sends the session token.
		if (AppConfig.useDownloadV2) {
			if (cameraInfo.isPrivateShare()) {
				ret = String
						.format("ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
								url,
								AppConfig.FeatureFlags.getClientId(),
								cameraInfo.getDescription(), deviceId,
								AppConfig.channelId, sign);
			} else {
				ret = String
						.format("ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
								url,
								AppConfig.FeatureFlags.getClientId(),
								getSessionToken(), deviceId,
								AppConfig.channelId, sign);
			}
		} else {
			ret = String
					.format("ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
							url,
							AppConfig.FeatureFlags.getClientId(),
							getSessionToken(), deviceId,
							AppConfig.channelId, sign);
		}
		return ret;
	}

	/**
	 * 获取 hemu 测试视频url
	 */
	public static String getExperienceVideoPlayUrl() {
		String ret = "";
		// Only the client id is signed and no token is sent, so this URL does not need a login.
		String sign = "client_id=" + AppConfig.FeatureFlags.getClientId();

		sign = FileNameUtils.sign(AppConfig.FeatureFlags.getSignKey() + "&" + sign);
		Logger.log("ASCManager", "getExperienceHemuVideoPlayUrl: isTokenEmpty?=" + TextUtils.isEmpty(getSessionToken()));
		// The host comes from ServerConfig's device list URL, under the /cds/lecam/v3 path.
		ret = "ipcamera://" + ServerConfig.getDeviceListUrl() + "/cds/lecam/v3/section/download?client_id=" + AppConfig.FeatureFlags.getClientId();
		ret += "&sig=" + sign;
		Logger.log("ASCManager", "getExperienceHemuVideoPlayUrl: url=" + ret);

		return ret;
	}

	public static void deleteRecord(final String fileID,
			final long recordDate, final String cameraId,
			final DeleteCallback resultCallback) {

		new DeleteCloudFileTask(fileID, recordDate, cameraId, resultCallback).execute();
	}

	public static void renameCloudFile(String fileId, String cameraId,
			String name, RenameCallback callback) {
		new RenameCloudFileTask(fileId, cameraId, name, callback).execute();
	}

	/**
	 * Both fetchAccountInfo variants start a new RegisterAccountTask per call; the second also
	 * passes a token.
	 */
	public static void fetchAccountInfo(String account, String password,
			int checkExist, final AccountInfoCallback callback) {
		new RegisterAccountTask(account, password, checkExist, callback).start();

	}
	public static void fetchAccountInfoByToken(String account, String password,String token,
			int checkExist, final AccountInfoCallback callback) {
		new RegisterAccountTask(account, password,token,checkExist, callback).start();

	}

	/**
	 * 发送邮箱激活邮件
	 */
	public static void sendActivateMail(String mEmail,
			final RegisterCallback callback) {
		new SendActivationMailTask(mEmail, callback).execute();
	}

	public static void requestCaptcha(String account, String password,
			int email, final CheckCodeCallback callback) {
		new CloudCheckCodeTask(account, password, email, callback).requestCheckCode();
	}

	public static void resetPassword(String email, String old,
			String newPassword, final ResetPasswordCallback callback) {
		new ResetPasswordTask(email, old, newPassword, callback).execute();
	}

	public static void bindPhone(String phoneNumber, String token, final BindPhoneCallback callback) {
		new BindPhoneTask(phoneNumber,token, callback).execute();
	}


    public static void fetchCloudState(String email,String phone,  int verifyType, final CheckCodeListener listener) {
        new VerifyCheckCodeTask(email, phone, verifyType, listener).execute();
    }

	/**
	 * The VIP set task runs only when VIP is enabled, no local token exists and NeedSetVip is
	 * true, which it is by default.
	 */
	public static void checkVipStatus(final Context context, final VipSetListener listener) {
		final PreferenceStore prefStore = PreferenceStore.getInstance(context, CATEGORY_NAME);
		boolean needSetVip = prefStore.getBoolean("NeedSetVip", true);
		if(AppConfig.vipEnabled) {
			if (!hasToken() && needSetVip) {
				new VipSetTask(new VipSetListener() {
					@Override
					public void onVipSetResult(int errorCode, VipSetResult response) {
						// Success clears NeedSetVip so later calls skip the request; any result is
						// still passed on to the listener.
						if (errorCode == 0) {
							prefStore.putBoolean("NeedSetVip", false).save();
						}
						if (listener != null) {
							listener.onVipSetResult(errorCode, response);
						}
					}
				}).execute();
			}
		}
	}
}
