/*
 * Wraps the LeCam cloud library and the device-list API in static calls for accounts, devices,
 * purchases, sharing, faces, groups and settings. The static block loads the native libraries and
 * runs init() once. Most public methods call init() again while the shared initialized flag is
 * still false, so a failed start is retried on the next call. Device lists come from ApiFactory
 * and are converted into LeCam's DeviceInfo shape by convertDeviceList and convertDeviceInfo, then
 * filtered by the configured product key. Purchase entries are kept in the static purchaseInfos
 * cache, which getPurchaseInfo and findPurchaseInfoByProductId read.
 */
package com.arcsoft.closeli.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.ServerConfig;
import com.arcsoft.closeli.statistics.Analytics;
import com.arcsoft.closeli.statistics.CameraAction;
import com.arcsoft.closeli.statistics.FlowInfoHelper;
import com.arcsoft.closeli.statistics.SetupStep;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Ret_CourseInfo;
import com.arcsoft.esd.Ret_GetDeviceList;
import com.arcsoft.esd.Ret_GetFaceList;
import com.arcsoft.esd.Ret_GetFaceProperty;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.esd.Setting;
import com.arcsoft.esd.ShareDeviceInfo;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.model.GetDeviceListResult;
import com.v2.clsdk.api.model.GetDeviceListResult.EsdDeviceInfo;
import com.v2.clsdk.api.model.GetDeviceListResult.EsdDeviceInfo.IpInfo;
import com.v2.clsdk.p2p.P2pManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {
	/**
	 * Set only by init(). Each entry point checks it before calling LeCam, and calls init() again
	 * while it is false.
	 */
	private static boolean initialized = false;
	/**
	 * Cache filled by getPurchaseInfoList. A failed refresh returns null but leaves the previous
	 * contents here.
	 */
	private static ServicePurInfo[] purchaseInfos;
	/**
	 * Searched by findCachedServiceInfo. While it is null, every lookup misses and getServiceInfo
	 * asks the server instead.
	 */
	private static ServiceInfo[] serviceInfos;

	static {
		// The four libraries are loaded in this order before init() runs, so the first touch of
		// the class already attempts LeCam initialization.
		DeviceUtils.loadLibrary("stlport_shared");
		DeviceUtils.loadLibrary("crypto.so");
		DeviceUtils.loadLibrary("ssl.so");
		DeviceUtils.loadLibrary("ESD");
		init();
	}

	public static boolean init() {
		// Passes the cloud ini path, CA certificate path, product key and secret, and the flow
		// info to LeCam. The boolean result becomes the shared flag.
		initialized = LeCam.Init(StoragePaths.getCloudIniPath(), StoragePaths.getCaCertPath(),
				AppConfig.FeatureFlags.getProductKey(), AppConfig.FeatureFlags.getProductSecret(), true, false,
				FlowInfoHelper.getFlowInfo(IPCamApplication.getAppContext()));
		if (initialized) {
			// Runs only on success. It sets the quiet log level and the default curl timeout of 30
			// that most request methods also set before their calls.
			LeCam.SetLogLevel(0);
			LeCam.SetCurlTimeout(30);
		}
		return initialized;
	}

	public static void setLogLevel(int level) {
		if (!initialized)
			init();
		try {
			if (initialized) {
				// Only the value 65535 switches on level 3 logging with an empty log file path.
				// Any other level, including 0 or 3 passed directly, sets level 0.
				if (65535 == level) {
					LeCam.SetLogLevel(3);
					LeCam.SetLogFilePath("");
				} else {
					LeCam.SetLogLevel(0);
				}
			}
		} catch (UnsatisfiedLinkError e) {
			// A missing native method raises UnsatisfiedLinkError, which is caught and logged here
			// so the log-level change never propagates an error to the caller.
			Logger.info("PurchaseManager", "Set Purchase LogLevel Failed: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/** 获取此账户下所有设备 */
	public synchronized static LinkedHashMap<String, DeviceInfo> getDeviceInfoList(boolean bReload) {
		// Passes an empty user id, which getDeviceInfoList forwards as the fourth argument of
		// getDeviceList.
		return getDeviceInfoList(bReload, "");
	}

	/**
	 * 获取此账户下所有设备
	 */
	public synchronized static LinkedHashMap<String, DeviceInfo> getDeviceInfoList(boolean bReload, String userId) {
		// bReload is only logged here. Every call fetches the list from the server. Returns null
		// when init failed, when the request failed or when the server sent no list.
		Logger.info("PurchaseManager", "getDeviceInfoList enter, refresh=" + bReload);
		Ret_GetDeviceList esdDevices = null;
		LinkedHashMap<String, DeviceInfo> devices = null;

		if (!initialized)
			init();
		if (initialized) {
			// Device lists use a longer curl timeout of 60 instead of the default 30.
			LeCam.SetCurlTimeout(60);
			Logger.info("PurchaseManager", String.format("getDeviceInfoList: user=[%s], refresh=[%s]",
					CloudManager.userEmail, bReload));
			Logger.info("PurchaseManager", "token is " + (TextUtils.isEmpty(CloudManager.getSessionToken()) ? "empty" : "set"));
			Logger.info("PurchaseManager", "userName is " + CloudManager.userEmail);
			Logger.info("PurchaseManager", "srcId " + userId);
			// Combines both profile path lists with the session token, the account email and the
			// caller's user id. convertDeviceList turns the response into a Ret_GetDeviceList.
			esdDevices = convertDeviceList(ApiFactory.getInstance().getDeviceApi()
					.getDeviceList(CloudManager.getSessionToken(), "", CloudManager.userEmail,
							userId, getGeneralProfilePaths(), getExtendedProfilePaths(), null));
			// A null result or any non-zero ret counts as failure. A missing failflag also lands
			// here, because parseIntOrDefault turns it into -1.
			if (esdDevices == null || esdDevices.ret != 0) {
				IPCamApplication.getTracker().trackEvent("6_ESD_GET_CAMERA_LIST_DATA", "type", "2");
				if (null != esdDevices) {
					// On failure the tracker first records type "2". When a result exists it
					// records a second event carrying the numeric ret.
					IPCamApplication.getTracker().trackEvent("6_ESD_GET_CAMERA_LIST_DATA", "type", String.valueOf(esdDevices.ret));
				}
				Logger.info("PurchaseManager", String.format("getDeviceInfoList return, devices=[%s], ret=[%s]",
						esdDevices, esdDevices == null ? "unknown" : "" + esdDevices.ret));
			} else {
				IPCamApplication.getTracker().trackEvent("6_ESD_GET_CAMERA_LIST_DATA", "type", "1");
				if (esdDevices.deviceList == null) {
					Logger.info("PurchaseManager", "get device list return success but list is empty");
				} else {
					// The LinkedHashMap keeps the server's order and is keyed by sDeviceID. With a
					// duplicate ID, the later device replaces the earlier value but keeps its
					// first position.
					devices = new LinkedHashMap<String, DeviceInfo>(esdDevices.deviceList.length);
					for (DeviceInfo device : esdDevices.deviceList) {
						// Keeps devices whose product key is empty or matches the configured key,
						// ignoring case. Example: "ABC" matches "abc", and a device with key "xyz"
						// is only logged.
						if (TextUtils.isEmpty(device.sProductKey) || device.sProductKey.equalsIgnoreCase(AppConfig.FeatureFlags.getProductKey())) {
							devices.put(device.sDeviceID, device);
						} else {
							Logger.info("PurchaseManager", "do not matched key: " + device.sProductKey);
						}
					}
					// This second pass only logs the kept devices, using the same key filter as
					// the first loop.
					for (DeviceInfo device : esdDevices.deviceList) {
						if (TextUtils.isEmpty(device.sProductKey) || device.sProductKey.equalsIgnoreCase(AppConfig.FeatureFlags.getProductKey())) {
							Logger.info("PurchaseManager", "getDeviceInfoList camera list sort : " + "name:" + device.sDeviceName + ", sDeviceID:"
									+ device.sDeviceID + ", status:" + device.sOnlineStatus + ", region:" + device.sRegion);
						}
					}
				}
			}
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return devices;
	}

	/**
	 * Paths are sent as the general-profile argument of getDeviceList. The deviceType and
	 * fisheyeInstallPos entries are added only when their AppConfig flags are on.
	 */
	private static String[] getGeneralProfilePaths() {
		List<String> profileList = new ArrayList<String>();
		profileList.add("profile/general/description");
		if (AppConfig.deviceTypeEnabled) {
			profileList.add("profile/general/deviceType");
		}
		if (AppConfig.fisheyeEnabled) {
			profileList.add("profile/general/fisheyeInstallPos");
		}
		profileList.add("profile/general/viewTimeline");
		profileList.add("profile/general/model");
		profileList.add("profile/general/imageType");
		profileList.add("profile/general/opticalZoom");
		// 添加灯光亮度,灯光和蜂鸣器信息
		profileList.add("profile/general/light");
		profileList.add("profile/general/acoustoOptic");
		profileList.add("profile/general/lightFeature");
		profileList.add("profile/general/acoustoOpticFeature");
		profileList.add("profile/general/p2pthumb");
		return profileList.toArray(new String[profileList.size()]);
	}

	/**
	 * Paths for the extended-profile argument. Four entries depend on AppConfig flags. Several
	 * paths, such as viewTimeline, opticalZoom, light, acoustoOptic and p2pthumb, also appear in
	 * the general list.
	 */
	private static String[] getExtendedProfilePaths() {
		List<String> profileList = new ArrayList<String>();
		if (AppConfig.sdCardEnabled) {
			profileList.add("profile/general/sdCard");
		}
		if (AppConfig.websocketEnabled) {
			profileList.add("profile/general/webSocket");
		}
		if (AppConfig.fullDuplexTalkEnabled) {
			profileList.add("profile/general/fullDuplexTalk");
		}
		if (AppConfig.liveCtrlEnabled) {
			profileList.add("profile/general/liveCtrl");
		}
		profileList.add("profile/general/viewTimeline");
		profileList.add("profile/general/wifiNetWork");
		profileList.add("profile/general/opticalZoom");

		// 添加灯光亮度、灯光和蜂鸣器信息
		profileList.add("profile/general/light");
		profileList.add("profile/general/acoustoOptic");

		// 相机截图URL
		profileList.add("profile/general/p2pthumb");
		return profileList.toArray(new String[profileList.size()]);
	}

	/** 通过SRCID获取某个设备 */
	public synchronized static DeviceInfo getDeviceInfoBySrcId(String srcId, boolean bReload) {
		// Returns null at once for an empty srcId. When bReload is false no request is made, so
		// the result is null.
		Logger.info("PurchaseManager", String.format("getDeviceInfoBySrcId enter, srcId=[%s], refresh=[%s]", srcId, bReload));
		Ret_GetDeviceList esdDevices = null;
		DeviceInfo device = null;

		if (TextUtils.isEmpty(srcId)) {
			Logger.info("PurchaseManager", "getDeviceInfoBySrcId failed, srcId is null");
			return device;
		}

		if (!initialized)
			init();
		if (initialized) {
			if (bReload) {
				LeCam.SetCurlTimeout(60);
				// A null account email is replaced with "" before it is sent. Unlike
				// getDeviceInfoList, this request passes "" as the user id argument.
				String userId = CloudManager.userEmail;
				if (TextUtils.isEmpty(userId))
					userId = "";
				Logger.info("PurchaseManager", "token is " + (TextUtils.isEmpty(CloudManager.getSessionToken()) ? "empty" : "set"));
				Logger.info("PurchaseManager", "userName is " + userId);
				esdDevices = convertDeviceList(ApiFactory.getInstance().getDeviceApi()
						.getDeviceList(CloudManager.getSessionToken(), "", userId, "",
								getGeneralProfilePaths(), getExtendedProfilePaths(), null));
				// Matches sDeviceID against srcId ignoring case and stops at the first match. No
				// product-key filter is applied here.
				if (esdDevices != null && esdDevices.ret == 0) {
					for (DeviceInfo deviceInfo : esdDevices.deviceList) {
						if (srcId.equalsIgnoreCase(deviceInfo.sDeviceID)) {
							device = deviceInfo;
							break;
						}
					}
				}
			}
			if (device == null) {
				Logger.info("PurchaseManager", "getDeviceInfoBySrcId end, not found srcId: " + srcId);
			}
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return device;
	}

	/** 获取一个设备 */
	public synchronized static DeviceInfo getDeviceInfoById(String chnId, boolean bReload) {
		// Matches on sDid, not on the map key sDeviceID, ignoring case. The nested call takes the
		// same class lock, which Java monitors allow again on the same thread.
		Logger.info("PurchaseManager", String.format("getDeviceInfoById enter: did=[%s], refresh=[%s]", chnId, bReload));
		LinkedHashMap<String, DeviceInfo> devices = getDeviceInfoList(bReload);
		if (devices != null) {
			for (DeviceInfo device : devices.values()) {
				if (device.sDid.equalsIgnoreCase(chnId)) {
					Logger.info("PurchaseManager", String.format("getDeviceInfoByDid success: did=[%s]",
							chnId));
					return device;
				}
			}
		}
		Logger.info("PurchaseManager", String.format("getDeviceInfoByDid failed: did=[%s]",
				chnId));
		return null;
	}

	/** 某个订阅 */
	public static ServiceInfo getServiceInfo(int serviceId) {
		// Checks the local service cache first. On a miss it asks the server for the given id and
		// returns the first entry whose iServiceID equals it, or null.
		Logger.info("PurchaseManager", "getServiceInfo enter: " + serviceId);
		ServiceInfo service = findCachedServiceInfo(serviceId);
		if (service == null) {
			if (!initialized)
				init();
			if (initialized) {
				LeCam.SetCurlTimeout(30);
				Logger.info("PurchaseManager", String.format("getServiceInfo: %s, %s",
						"", serviceId));
				ServiceInfo[] serviceList = LeCam.GetServiceList(CloudManager.getSessionToken(), serviceId);
				if (serviceList != null) {
					for (ServiceInfo s : serviceList) {
						// The server list can hold other ids. Each mismatching entry is logged and
						// skipped.
						if (s.iServiceID == serviceId) {
							Logger.info("PurchaseManager", "service info found");
							return s;
						}
						Logger.info("PurchaseManager", "service id do not matched: " + s.iServiceID);
					}
				} else {
					Logger.info("PurchaseManager", "GetServiceList return null");
				}
			} else {
				Logger.info("PurchaseManager", "LeCam have not been inited");
			}
			Logger.info("PurchaseManager", "getServiceInfo failed");
			return null;
		}
		return service;
	}

	/**
	 * Linear scan that returns the first entry with an equal id, or null when the cache is empty
	 * or has no match.
	 */
	public static ServiceInfo findCachedServiceInfo(int serviceId) {
		ServiceInfo service = null;
		if (serviceInfos != null) {
			for (ServiceInfo s : serviceInfos) {
				if (s.iServiceID == serviceId) {
					service = s;
					break;
				}
			}
		}
		return service;
	}

	/** 获取此账户下未订阅 */
	public static ServicePurInfo[] getPurchaseInfoList(String userId, boolean refresh) {
		// Fetches only when the cache is empty or refresh is true. Otherwise it returns the cached
		// array, which may still be null if init failed.
		Logger.info("PurchaseManager", String.format("getPurchaseInfoList enter: %s, %s",
				userId, refresh));
		Ret_GetServicePurList servicePurInfos = null;
		List<ServicePurInfo> serviceList = new ArrayList<ServicePurInfo>();
		if (!initialized)
			init();
		if (initialized) {
			if (purchaseInfos == null || refresh) {
				LeCam.SetCurlTimeout(30);
				Logger.info("PurchaseManager", String.format("getPurchaseInfoList: %s, %s, %s",
						"", userId, CloudManager.userEmail));
				servicePurInfos = LeCam.GetServicePurchaseList(CloudManager.getSessionToken(),
						userId, CloudManager.userEmail);
				// Any of these failures returns null straight away. The previous purchaseInfos is
				// left as it was.
				if (servicePurInfos == null || servicePurInfos.ret != 0 || servicePurInfos.servicePurList == null) {
					Logger.info("PurchaseManager", String.format("GetServicePurhcaseList return, servicePurInfos=[%s], ret=[%s]",
							servicePurInfos, servicePurInfos == null ? "unknown" : "" + servicePurInfos.ret));
					return null;
				}
				for (ServicePurInfo item : servicePurInfos.servicePurList) {
					if (TextUtils.isEmpty(item.sProductKey) || item.sProductKey.equalsIgnoreCase(AppConfig.FeatureFlags.getProductKey())) {
						// Entries that pass the product-key check are kept only when 200.0 minus
						// their price exceeds 0.0001. Example: price 199.99 gives 0.01 and is
						// kept, while price 200 gives 0 and is only logged.
						double returnMoney = 200.0 - item.dPrice;
						if (returnMoney > 0.0001f) {
							serviceList.add(item);
						} else {
							Logger.info("PurchaseManager", "do not matched key: " + item.sProductKey);
						}
					} else {
						Logger.info("PurchaseManager", "do not matched key: " + item.sProductKey);
					}
				}
				// Replaces the cache with the filtered entries. If none pass, the cache becomes an
				// empty array rather than null.
				purchaseInfos = new ServicePurInfo[serviceList.size()];
				serviceList.toArray(purchaseInfos);
			} else {
				Logger.info("PurchaseManager", "Do not need to refresh data");
			}
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		Logger.info("PurchaseManager", "getPurchaseInfoList end, size: " + (purchaseInfos == null ? 0 : purchaseInfos.length));
		return purchaseInfos;
	}

	/** 激活设备费用 */
	public static ServicePurInfo getPurchaseInfo(String srcId, String productId) {
		// Looks in the cache first. On a miss it forces a refresh, with srcId as the user id
		// argument, and searches again. The result is null if the product is still absent.
		Logger.info("PurchaseManager", String.format("getPurchaseInfo enter: %s, %s",
				srcId, productId));
		ServicePurInfo servicePurInfo = findPurchaseInfoByProductId(productId);
		if (servicePurInfo == null) {
			if (!initialized)
				init();
			if (initialized) {
				getPurchaseInfoList(srcId, true);
				servicePurInfo = findPurchaseInfoByProductId(productId);
			} else {
				Logger.info("PurchaseManager", "LeCam have not been inited");
			}
			Logger.info("PurchaseManager", "getPurchaseInfo end: " + (servicePurInfo != null));
		}
		return servicePurInfo;
	}

	/**
	 * Returns null when LeCam gives no result, a non-zero ret or empty data. When init failed it
	 * returns a new ServerConfig with nothing set.
	 */
	public static ServerConfig getH5ActivityInfo() {
		if (!initialized)
			init();
		ServerConfig data = new ServerConfig();

		if (initialized) {
			Ret_CourseInfo serviceInfo = LeCam.H5ActivityList(CloudManager.getSessionToken());
			if (serviceInfo == null) {
				Logger.info("PurchaseManager", "No H5Activity list, info=[null]");
				return null;
			}

			if (serviceInfo.ret != 0 || TextUtils.isEmpty(serviceInfo.sData)) {
				Logger.info("PurchaseManager", String.format("No H5Activity list, ret=[%s], data=[%s]",
						serviceInfo.ret, serviceInfo.sData));
				return null;
			}
			String json = serviceInfo.sData;
			try {
				JSONObject response;
				// The response holds a "data" field whose value is itself parsed again as a JSON
				// object containing "activityList".
				response = new JSONObject(json);
				String serviceListStr;
				serviceListStr = response.optString("data");
				JSONObject jsonObject = new JSONObject(serviceListStr);
				JSONArray jsonArray = jsonObject.getJSONArray("activityList");
				// 只读取第一个活动
				for (int i = 0; i < 1; i++) {
					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
					// Fields are mapped into ServerConfig slots as they stand: activityId to
					// title, activityName to address, description to port, postUrl to user, and
					// indexUrl to token.
					data.setTitle(jsonObject1.optString("activityId"));
					data.setAddress(jsonObject1.optString("activityName"));
					data.setPort(jsonObject1.optString("description"));
					data.setUser(jsonObject1.optString("postUrl"));
					data.setToken(jsonObject1.optString("indexUrl"));
				}
			} catch (JSONException e) {
				Logger.info("PurchaseManager", e.getMessage() + " json data");
			}
		}
		return data;
	}

	/**
	 * Compares sProductId to productId ignoring case and returns the first match, or null when the
	 * cache is null or nothing matches.
	 */
	private static ServicePurInfo findPurchaseInfoByProductId(String productId) {
		ServicePurInfo servicePurInfo = null;
		if (purchaseInfos != null) {
			for (ServicePurInfo s : purchaseInfos) {
				if (s.sProductId.equalsIgnoreCase(productId)) {
					servicePurInfo = s;
					break;
				}
			}
		}
		return servicePurInfo;
	}

	/** 支付后结果 */
	public static boolean updatePayCheck(String srcId, ServicePurInfo servicePurInfo, String token) {
		// servicePurInfo must be non-null because its price, service id and order item are read.
		// Returns true only when AppPayCheck returns 0.
		Logger.info("PurchaseManager", String.format("updatePayCheck enter: %s",
				srcId));
		boolean result = false;
		if (!initialized)
			init();
		if (initialized) {
			LeCam.SetCurlTimeout(30);
			Logger.info("PurchaseManager", String.format("AppPayCheck: %s, %s, %s, %s, %s, %s,%s",
					"", srcId, CloudManager.userEmail, token,
					servicePurInfo.dPrice, servicePurInfo.iServiceID, servicePurInfo.sOrderItem));
			// The price is sent as text from String.valueOf(double). Example: 9.99 becomes "9.99"
			// and 10.0 becomes "10.0".
			int re = LeCam.AppPayCheck(CloudManager.getSessionToken(), srcId, CloudManager.userEmail, token,
					String.valueOf(servicePurInfo.dPrice), servicePurInfo.iServiceID, servicePurInfo.sOrderItem);
			Logger.info("PurchaseManager", "AppPayCheck end, result: " + re);
			result = (re == 0);
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/**
	 * Returns "" when init failed. Each call also resets the curl timeout to 30, which affects any
	 * later LeCam request.
	 */
	public static String getLastErrorString() {
		if (!initialized)
			init();
		String errStr = "";
		if (initialized) {
			LeCam.SetCurlTimeout(30);
			errStr = LeCam.GetLastErrorString();
		}
		return errStr;
	}

	/**
	 * Returns -1 when init failed. Otherwise it returns the LeCam code, with analytics step 1
	 * tracked before the request and step 2 after it whatever the outcome.
	 */
	public static int forgotPassword(String email) {
		Logger.info("PurchaseManager", "forgotPassword enter: " + email);
		int result = -1;
		if (!initialized)
			init();
		if (initialized) {
			LeCam.SetCurlTimeout(30);
			Logger.info("PurchaseManager", "ForgetPassword: " + email);
			Analytics.track(CameraAction.ForgetPassword, SetupStep.Step1);
			result = LeCam.ForgetPassword(email, LangCodeHelper.getLangCode(true), AppConfig.FeatureFlags.getProductKey());
			Analytics.track(CameraAction.ForgetPassword, SetupStep.Step2);
			Logger.info("PurchaseManager", "ForgetPassword end, result: " + result);
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/**
	 * Sends the old and new passwords with the session token and a client id built by P2pManager
	 * from the given context. Returns -1 when init failed.
	 */
	public static int updatePassword(Context context, String srcId, String oldPw, String newPw) {
		Logger.info("PurchaseManager", String.format("updatePassword enter: %s",
				srcId));
		int result = -1;
		if (!initialized)
			init();
		if (initialized) {
			LeCam.SetCurlTimeout(30);
			Analytics.track(CameraAction.ChangePassword, SetupStep.Step1);
			Logger.info("PurchaseManager", String.format("UpdatePassword: %s", srcId));
			result = LeCam.UpdatePassword(CloudManager.getSessionToken(),
					srcId, oldPw, newPw,
					P2pManager.getInstance().buildClientId(context));
			Logger.info("PurchaseManager", "updatePassword end, result: " + result);
			Analytics.track(CameraAction.ChangePassword, SetupStep.Step2);
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/**
	 * Sends both emails with the product key and returns the LeCam code, or -1 when init failed.
	 * Analytics step 2 is tracked after the call in either case.
	 */
	public static int changeEmail(Context context, String oldEmail, String newEmail) {
		Logger.info("PurchaseManager", String.format("changeEmail enter:%s, %s", oldEmail, newEmail));
		int result = -1;
		if (!initialized)
			init();
		if (initialized) {
			LeCam.SetCurlTimeout(30);
			Analytics.track(CameraAction.ChangeEmail, SetupStep.Step1);
			Logger.info("PurchaseManager", String.format("changeEmail: %s, %s, %s",
					"", oldEmail, newEmail));
			result = LeCam.ChangeEmail(CloudManager.getSessionToken(), oldEmail, newEmail, AppConfig.FeatureFlags.getProductKey());
			Logger.info("PurchaseManager", "changeEmail end, result: " + result);

			Analytics.track(CameraAction.ChangeEmail, SetupStep.Step2);
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/**
	 * Uses the longest timeout in the class, 150. modify true sends flag 0 and false sends 1. A
	 * non-zero code returns false after logging LeCam's error string.
	 */
	public static boolean unregisterDevice(String did, String srcId, boolean modify) {
		if (!initialized)
			init();
		boolean result = false;
		if (initialized) {
			Logger.info("PurchaseManager", String.format("UnregisterDevice start unregister: srcId=[%s], did=[%s]",
					srcId, did));
			LeCam.SetCurlTimeout(150);
			int re = LeCam.DeviceUnregistration(CloudManager.getSessionToken(), did, CloudManager.userEmail,
					srcId, modify ? 0 : 1);
			Logger.info("PurchaseManager", "UnregisterDevice result: " + re);
			result = (re == 0);
			if (!result) {
				Logger.info("PurchaseManager", "UnregisterDevice error message: " + LeCam.GetLastErrorString());
			}
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/**
	 * Calls the same FaceModify as updateFace, passing person, then faceId, then name, with the
	 * last two arguments null. Returns true only on code 0.
	 */
	public static boolean modifyFace(String name, String person, String faceId) {
		Logger.info("PurchaseManager", String.format("FaceModify enter: %s",
				faceId));
		boolean result = false;
		if (!initialized)
			init();
		if (initialized) {
			LeCam.SetCurlTimeout(30);
			int re = LeCam.FaceModify(CloudManager.getSessionToken(), person, faceId, name, null, null);
			result = (re == 0);
			if (!result) {
				Logger.info("PurchaseManager", "FaceModify error message: " + LeCam.GetLastErrorString());
			}
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/**
	 * Calls GetSDKVersion whether or not init succeeded.
	 */
	public static String getSdkVersion() {
		if (!initialized)
			init();
		String version = LeCam.GetSDKVersion();
		Logger.info("PurchaseManager", "Purchase version: " + version);
		return version;
	}

	/**
	 * device must be non-null. Its sDeviceID and sDid are passed with the session token and -1.
	 * Returns null when init failed.
	 */
	public static Profile getCurrentSetting(DeviceInfo device) {
		Profile setting = null;
		if (!initialized)
			init();
		if (initialized) {
			setting = Setting.GetCurrentSetting(device.sDeviceID, device.sDid, CloudManager.getSessionToken(), -1);
			if (setting != null) {
				Logger.info("PurchaseManager", "GetCurrentSetting return profile : " + setting.toString());
			} else {
				Logger.info("PurchaseManager", "GetCurrentSetting return profile : null");
			}
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return setting;
	}

	/**
	 * ipAddress goes into the second argument, the same slot that getCurrentSetting fills with
	 * device.sDid.
	 */
	public static Profile getCurrentSettingByDevice(String ChannelId, String ipAddress) {
		Profile s = null;
		Logger.info("PurchaseManager", String.format("GetCurrentSetting start, device=[%s], did=[%s]",
				ChannelId, ipAddress));
		if (!initialized)
			init();
		if (initialized) {
			s = Setting.GetCurrentSetting(ChannelId, ipAddress, CloudManager.getSessionToken(), -1);
			Logger.info("PurchaseManager", String.format("GetCurrentSetting end, result=[%s]", s != null));
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return s;
	}

	/**
	 * Returns 1 when init failed. Otherwise it passes the current time in milliseconds as text,
	 * and the log call's getLastErrorString resets the curl timeout to 30.
	 */
	public static int saveSettingByPaths(String deviceId, Profile profile, int[] paths) {
		int result = 1;
		if (!initialized)
			init();
		if (initialized) {
			String clientId = P2pManager.getInstance().buildClientId(IPCamApplication.getAppContext());
			result = Setting.SaveSettingByPaths(deviceId, CloudManager.getSessionToken(), paths, profile,
					clientId, String.valueOf(System.currentTimeMillis()), -1);
			Logger.info("PurchaseManager", "SaveSettingByPaths result : " + result + " error string : " + getLastErrorString());
		} else {
			Logger.info("PurchaseManager", "LeCam have not been inited");
		}
		return result;
	}

	/** 按配置直接执行请求或加入请求队列 */
	public static void sendRequest(String srcId, int what, Object obj, PurchaseCallback listener) {
		// This overload always uses code 1793 and does not call init(). syncRequestMode runs the
		// task at once, and otherwise the task is added to the shared PurchaseTaskQueue.
		if (AppConfig.syncRequestMode) {
			new PurchaseTask(srcId, 1793, what, obj, listener).execute();
		} else {
			PurchaseTaskQueue.getInstance().enqueue(new PurchaseTask(srcId, 1793, what, obj, listener));
		}
	}

	/** 按配置直接执行请求或加入请求队列 */
	public static void sendRequest(String srcId, int code, int what, Object obj, PurchaseCallback listener) {
		// Unlike the overload above, this one attempts init() first and lets the caller choose the
		// code.
		if (!initialized)
			init();

		if (AppConfig.syncRequestMode) {
			new PurchaseTask(srcId, code, what, obj, listener).execute();
		} else {
			PurchaseTaskQueue.getInstance().enqueue(new PurchaseTask(srcId, code, what, obj, listener));
		}
	}

	/** 重启摄像机 */
	public static int rebootDevice(String deviceId) {
		// Calls RebootDevice even if init failed, and returns its code unchanged.
		if (!initialized)
			init();

		Logger.info("PurchaseManager", String.format("Reboot camera start: srcId=[%s]",
				deviceId));
		int result = Setting.RebootDevice(deviceId, CloudManager.getSessionToken());
		Logger.info("PurchaseManager", String.format("Reboot camera end: result=[%s]",
				result));
		return result;
	}

	/** 分享给其他用户 */
	public static ShareDeviceInfo shareDevice(String deviceId, String ownerId, String receiver) {
		// Returns the first share entry when ret is 0 and null otherwise. The result must be
		// non-null, since ret.ret is read directly.
		if (!initialized)
			init();

		Ret_ShareDevice ret = LeCam.DevicePrivateShare(deviceId, ownerId, receiver);
		return ret.ret != 0 ? null : ret.shareDevices[0];
	}

	/** 分享给多个其他用户 */
	public static ShareDeviceInfo[] shareDeviceBatch(String deviceId, String ownerId, String receivers) {
		// receivers is a single string. The whole shareDevices array is returned on ret 0, and
		// null otherwise.
		if (!initialized)
			init();

		Ret_ShareDevice ret = LeCam.DevicePrivateShareBatch(deviceId, ownerId, receivers);
		return ret.ret != 0 ? null : ret.shareDevices;
	}

	/** 取消分享 */
	public static boolean cancelShare(String deviceId, String receiver, int shareType) {
		// Types 1 to 6 are passed through to DeviceShareCancel. Any other type makes no request,
		// leaves result at -1 and returns false.
		if (!initialized)
			init();

		Logger.info("PurchaseManager", String.format("cancel shared camera start, id=[%s], share=[%s], type=[%s]",
				deviceId, receiver, shareType));
		int result = -1;
		String token = CloudManager.getSessionToken();
		switch (shareType) {
			case 1:
				result = LeCam.DeviceShareCancel(token, deviceId, receiver, 1);
				break;
			case 2:
				result = LeCam.DeviceShareCancel(token, deviceId, receiver, 2);
				break;
			case 3:
				// Types 3 and 6 send an empty receiver and ignore the argument.
				result = LeCam.DeviceShareCancel(token, deviceId, "", 3);
				break;
			case 4:
				result = LeCam.DeviceShareCancel(token, deviceId, receiver, 4);
				break;
			case 5:
				result = LeCam.DeviceShareCancel(token, deviceId, receiver, 5);
				break;
			case 6:
				result = LeCam.DeviceShareCancel(token, deviceId, "", 6);
				break;
		}
		Logger.info("PurchaseManager", String.format("cancel shared camera end, ret=[%s]", result));

		return result == 0;
	}

	/**
	 * Returns null when init failed. The log shows size -1 when LeCam returns null.
	 */
	public static Ret_GetFaceList[] getFaceList(String deviceId, String sName) {
		Logger.info("PurchaseManager", String.format("get face list start, srcId=[%s], person=[%s]",
				deviceId, sName));
		if (!initialized)
			init();

		Ret_GetFaceList[] list = null;
		if (initialized) {
			list = LeCam.GetFaceList(CloudManager.getSessionToken(), sName, deviceId);
			Logger.info("PurchaseManager", String.format("get face list end, size=[%s]",
					list == null ? -1 : list.length));
		} else {
			Logger.info("PurchaseManager", "get face list failed, not inited.");
		}
		return list;
	}

	/**
	 * Returns the propertyList of the result, or null when the result or init is missing. The log
	 * line reads propertyList.length whenever the result is non-null.
	 */
	public static Ret_GetFaceProperty.FaceProperty[] getFacePropertyList(String sName) {
		Logger.info("PurchaseManager", String.format("get face list start, person=[%s]",
				sName));
		if (!initialized)
			init();

		Ret_GetFaceProperty.FaceProperty[] list = null;
		if (initialized) {
			Ret_GetFaceProperty ret = LeCam.GetFacePropertyList(CloudManager.getSessionToken(), sName);
			Logger.info("PurchaseManager", String.format("get face list end, size=[%s]",
					ret == null ? -1 : ret.propertyList.length));
			list = ret == null ? null : ret.propertyList;
		} else {
			Logger.info("PurchaseManager", "get face list failed, not inited.");
		}
		return list;
	}

	/**
	 * Unregisters faces by person name and returns the LeCam code, or -1 when init failed.
	 */
	public static int removeFace(String sName) {
		Logger.info("PurchaseManager", String.format("remove face start, person=[%s]",
				sName));
		if (!initialized)
			init();
		int result = -1;
		if (initialized) {
			result = LeCam.FaceUnregister(CloudManager.getSessionToken(), sName);
			Logger.info("PurchaseManager", String.format("remove face end, result=[%s]",
					result));
		} else {
			Logger.info("PurchaseManager", "remove face failed, not inited.");
		}
		return result;
	}

	/**
	 * The five arguments go to FaceModify in the same order. Returns -1 when init failed.
	 */
	public static int updateFace(String deviceId, String isCampured, String imgName, String category,
			String subCategory) {
		Logger.info("PurchaseManager", String.format("update face start, person=[%s], id=[%s], name=[%s], status=[%s], " +
				"record=[%s]",
				deviceId, isCampured, imgName, category, subCategory));
		if (!initialized)
			init();
		int result = -1;
		if (initialized) {
			result = LeCam.FaceModify(CloudManager.getSessionToken(), deviceId, isCampured, imgName, category, subCategory);
			Logger.info("PurchaseManager", String.format("update face end, result=[%s]",
					result));
		} else {
			Logger.info("PurchaseManager", "update face failed, not inited.");
		}
		return result;
	}

	/**
	 * imgName must be non-null because its length is logged before init is checked.
	 */
	public static int updateFacePicture(String deviceId, String imgName) {
		Logger.info("PurchaseManager", String.format("update face picture, person=[%s], picSize=[%s]",
				deviceId, imgName.length()));
		if (!initialized)
			init();
		int result = -1;
		if (initialized) {
			result = LeCam.FaceUpdatePic(CloudManager.getSessionToken(), deviceId, imgName);
			Logger.info("PurchaseManager", String.format("update face picture end, result=[%s]",
					result));
		} else {
			Logger.info("PurchaseManager", "update face failed, not inited.");
		}
		return result;
	}

	/**
	 * Calls LeCam even if init failed, and returns null when no info comes back.
	 */
	public static String getProductKeyInfo() {
		String result = null;
		if (!initialized)
			init();
		Logger.info("PurchaseManager", "get Product Key Info start");
		result = LeCam.GetProductKeyInfo(AppConfig.FeatureFlags.getProductKey(), AppConfig.FeatureFlags.getProductSecret(),
				AppConfig.FeatureFlags.getProductVersion());
		Logger.info("PurchaseManager", String.format("get Product Key Info end, success=[%s]",
				result != null));
		return result;
	}

	// bind the camera
	public static Ret_CourseInfo bindWiredCamera(String cameraMac, String sku, String token){
		// Uses the caller's token rather than the session token, together with the configured
		// product code.
		if (!initialized)
			init();
		Ret_CourseInfo result =LeCam.BindWiredCameraInfo(token,cameraMac,sku, AppConfig.FeatureFlags.getProductCode());
		Logger.info("PurchaseManager","startAddC20TypeCamera bind result" +result);
		return result;
	}

	// get the relay value
	public static Ret_GetRelayIPList getRelayIPList(){
		// Skips the request and returns null when the session token is empty. Otherwise it passes
		// null, null and -1 with the token.
		if (!initialized)
			init();
		Logger.info("PurchaseManager","GetRelayIPList start");
		Ret_GetRelayIPList ret = null;
		String token = CloudManager.getSessionToken();
		if(!TextUtils.isEmpty(token)){
			ret = LeCam.GetRelayIPList(token, null, null, -1);
			if (ret == null) {
				Logger.info("PurchaseManager", "GetRelayIPList return null");
			} else {
				Logger.info("PurchaseManager","GetRelayIPList return " + ret.ret);
			}
		}else{
			Logger.info("PurchaseManager","GetRelayIPList end, empty token");
		}
		return ret;
	}

	/**
	 * The caller supplies the token. The result must be non-null, since its ret is logged
	 * directly.
	 */
	public static Ret_CourseInfo groupAddOrUpdate( String token,String groupId,String groupName,String deviceIds){
		if (!initialized)
			init();
		Ret_CourseInfo result = LeCam.GroupAddOrUpdate(token,groupId,groupName,deviceIds);
		Logger.info("PurchaseManager","groupAddOrUpdate result " +result.ret);
		return result;
	}


	/**
	 * Same pattern as groupAddOrUpdate: the caller's token is used, and the result's ret is read
	 * without a null check.
	 */
	public static Ret_CourseInfo getGroupList(String token){
		if (!initialized)
			init();
		Ret_CourseInfo result = LeCam.GroupGetList(token);
		Logger.info("PurchaseManager", String.format("get group list end, ret=[%s]",
				result.ret));
		return result;
	}

	/**
	 * Returns GroupDelete's code unchanged.
	 */
	public static int deleteGroup(String token,String groupId){
		if (!initialized)
			init();
		int result = LeCam.GroupDelete(token,groupId);
		Logger.info("PurchaseManager","groupDelete result" +result);
		return result;
	}
	/**
	 * 获取消息盒子消息未读数
	 *
	 * @param token
	 *            鉴权用token
	 */
	public static Ret_CourseInfo getEventCount(String token) {
		// Unlike the group calls, this one tolerates a null result when logging it.
		if (!initialized)
			init();
		Ret_CourseInfo result = LeCam.GetEventCount(token);
		Logger.info("PurchaseManager", String.format("getEventCount result = [%s]",
				result == null ? null : result.ret));
		return result;
	}

	/**
	 * Returns null only for a null input. A missing failflag becomes ret -1, and a missing device
	 * list leaves deviceList null while ret is still set.
	 */
	private static Ret_GetDeviceList convertDeviceList(GetDeviceListResult esdDeviceListResult) {
		if (esdDeviceListResult == null) {
			Logger.debug("PurchaseManager", "GetDeviceListResult is null");
			return null;
		}
		Ret_GetDeviceList getDeviceList = new Ret_GetDeviceList();

		// Example: failflag "0" gives ret 0, which callers treat as success, while null, "" or
		// "abc" give -1, which they treat as failure.
		getDeviceList.ret = parseIntOrDefault(esdDeviceListResult.getFailflag());

		if (esdDeviceListResult.getDevicelist() == null) {
			Logger.debug("PurchaseManager", "devicelist is null");
			return getDeviceList;
		}

		ArrayList<EsdDeviceInfo> devicelistTemp = esdDeviceListResult.getDevicelist();
		int size = devicelistTemp.size();
		getDeviceList.deviceList = new DeviceInfo[size];
		// Conversion keeps the server order and produces one slot per entry, so a null entry
		// becomes a null slot.
		for (int i = 0; i < size; i++) {
			EsdDeviceInfo deviceTemp = devicelistTemp.get(i);
			getDeviceList.deviceList[i] = convertDeviceInfo(deviceTemp);
		}

		return getDeviceList;
	}

	/**
	 * Returns -1 for null, empty or non-numeric text. Example: "12" gives 12 and "x1" gives -1.
	 */
	private static int parseIntOrDefault(String value) {
		int result = -1;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * Case-insensitive mapping: On to 1, OffBySchedule to 3, OffByManual to 4, OffUpdate to 5.
	 * Null, empty or any other text gives 0, and no text maps to 2.
	 */
	private static int parseDeviceStatus(String status) {
		int s = 0;
		if (!TextUtils.isEmpty(status)) {
			if (status.equalsIgnoreCase("On")) {
				s = 1;
			} else if (status.equalsIgnoreCase("OffBySchedule")) {
				s = 3;
			} else if (status.equalsIgnoreCase("OffByManual")) {
				s = 4;
			} else if (status.equalsIgnoreCase("OffUpdate")) {
				s = 5;
			}
		}
		return s;
	}

	/**
	 * Copies each field from the API model. Numeric fields go through parseIntOrDefault, so a
	 * missing value becomes -1 rather than 0.
	 */
	private static DeviceInfo convertDeviceInfo(EsdDeviceInfo esdDeviceInfo) {
		if (esdDeviceInfo == null) {
			Logger.debug("PurchaseManager", "EsdDeviceInfo is null");
			return null;
		}

		DeviceInfo deviceInfo = new DeviceInfo();

		deviceInfo.iStatus = parseIntOrDefault(esdDeviceInfo.getStatus());

		deviceInfo.iServiceID = parseIntOrDefault(esdDeviceInfo.getServiceid());

		deviceInfo.iAutoPayment = parseIntOrDefault(esdDeviceInfo.getAutopayment());

		deviceInfo.iDeviceStatus = parseDeviceStatus(esdDeviceInfo.getDeviceStatus());

		deviceInfo.sCreateTime = esdDeviceInfo.getCreatetime();

		deviceInfo.sStartTime = esdDeviceInfo.getStarttime();

		deviceInfo.sEndTime = esdDeviceInfo.getEndtime();

		deviceInfo.sSysTime = esdDeviceInfo.getSysdate();

		deviceInfo.sDeviceTitle = esdDeviceInfo.getDevicetitle();

		deviceInfo.sDeviceID = esdDeviceInfo.getDeviceid();

		deviceInfo.sDid = esdDeviceInfo.getDid();

		deviceInfo.sServiceName = esdDeviceInfo.getServicename();

		deviceInfo.sCurrentPrice = esdDeviceInfo.getCurrentprice();

		deviceInfo.iStandby = parseIntOrDefault(esdDeviceInfo.getStandby());

		deviceInfo.sProductKey = esdDeviceInfo.getProductkey();

		deviceInfo.sModelId = esdDeviceInfo.getModelId();

		deviceInfo.sComment = esdDeviceInfo.getComment();

		deviceInfo.sDownloadServer = esdDeviceInfo.getDownloadserver();

		deviceInfo.sDeviceName = esdDeviceInfo.getDevicename();

		// Thumbnail lists are stored as the list's toString text, or "" when absent.
		deviceInfo.sThumbnailFileIdList = esdDeviceInfo.getThumbnailFileIdList() != null ? esdDeviceInfo.getThumbnailFileIdList()
				.toString() : "";

		deviceInfo.sThumbnailUrlList = esdDeviceInfo.getThumbnailUrlList() != null ? esdDeviceInfo.getThumbnailUrlList().toString()
				: "";

		// The count and the array can disagree in form. An empty list gives count 0 and a null
		// array, because convertRelayIpList returns null for an empty list.
		deviceInfo.iRelayIPListNum = esdDeviceInfo.getIplist() != null ? esdDeviceInfo.getIplist().size() : 0;

		deviceInfo.cRelayIPList = convertRelayIpList(esdDeviceInfo.getIplist());

		deviceInfo.sTimeZone = esdDeviceInfo.getTimeZone();

		deviceInfo.iDVRDays = parseIntOrDefault(esdDeviceInfo.getiDVRDays());

		deviceInfo.iShareStatus = parseIntOrDefault(esdDeviceInfo.getShareStatus());

		deviceInfo.sDeviceSource = esdDeviceInfo.getDeviceSource();

		deviceInfo.sOnlineStatus = esdDeviceInfo.getOnlineStatus();

		deviceInfo.sHDVideo = esdDeviceInfo.getHDVideo();

		deviceInfo.sOrderStatus = esdDeviceInfo.getOrderStatus();

		deviceInfo.sShareId = esdDeviceInfo.getShareid();

		deviceInfo.sUnifiedId = esdDeviceInfo.getUnifiedId();

		deviceInfo.sVideoQuality = esdDeviceInfo.getVideoQuality();

		deviceInfo.sRealMac = esdDeviceInfo.getRealmac();

		deviceInfo.sBillingAmount = esdDeviceInfo.getBillingamount();

		deviceInfo.sSettingValues = esdDeviceInfo.getSettingValues();

		deviceInfo.sSupportValues = esdDeviceInfo.getSupportValues();

		deviceInfo.sRegion = esdDeviceInfo.getRegion();

		deviceInfo.iPaymentType = parseIntOrDefault(esdDeviceInfo.getPaymenttype());

		deviceInfo.iLimit = parseIntOrDefault(esdDeviceInfo.getLimit());

		deviceInfo.iRateStatus = parseIntOrDefault(esdDeviceInfo.getRateStatus());

		deviceInfo.sRateURL = esdDeviceInfo.getRateURL();

		deviceInfo.sDevicePrice = esdDeviceInfo.getDevicePrice();

		deviceInfo.iStandbyServiceid = parseIntOrDefault(esdDeviceInfo.getStandbyServiceid());

		deviceInfo.sStandbyStarttime = esdDeviceInfo.getStandbyStarttime();

		deviceInfo.sStandbyEndtime = esdDeviceInfo.getStandbyEndtime();

		deviceInfo.iPurchaseStatus = parseIntOrDefault(esdDeviceInfo.getPurchaseStatus());

		deviceInfo.iDeviceTag = parseIntOrDefault(esdDeviceInfo.getDeviceTag());

		deviceInfo.iChannelNo = parseIntOrDefault(esdDeviceInfo.getChannelNo());

		deviceInfo.iPurchaseMethod = parseIntOrDefault(esdDeviceInfo.getPurchaseMethod());

		deviceInfo.iServiceStatus = parseIntOrDefault(esdDeviceInfo.getServiceStatus());

		deviceInfo.iRemainingDaysToBeExpire = parseIntOrDefault(esdDeviceInfo.getRemainingDaysToBeExpire());

		deviceInfo.iExpireAllowPlayback = parseIntOrDefault(esdDeviceInfo.getExpireAllowPlayback());

		deviceInfo.iExpireRecordingWhiteList = parseIntOrDefault(esdDeviceInfo.getExpireRecordingWhiteList());

		deviceInfo.iPrivView = parseIntOrDefault(esdDeviceInfo.getPrivView());

		deviceInfo.iShareToOtherCount = parseIntOrDefault(esdDeviceInfo.getShareToOtherCount());

		deviceInfo.sWhiteListConfig = esdDeviceInfo.getWhiteListConfig();

		deviceInfo.sDeviceAddSource = esdDeviceInfo.getDeviceAddSource();

		return deviceInfo;
	}

	/**
	 * Returns null for a null or empty list. Otherwise each entry's device id, channel name, relay
	 * host and port are copied in order into a new array.
	 */
	private static LECAM_RelayIPInfo[] convertRelayIpList(ArrayList<IpInfo> ipInfoList) {
		if (ipInfoList == null || ipInfoList.size() == 0) {
			return null;
		}

		int size = ipInfoList.size();
		List<LECAM_RelayIPInfo> relayIpList = new ArrayList<LECAM_RelayIPInfo>();
		LECAM_RelayIPInfo item;
		for (int i = 0; i < size; i++) {
			item = new LECAM_RelayIPInfo();
			item.deviceId = ipInfoList.get(i).getDeviceid();
			item.channelName = ipInfoList.get(i).getChannelname();
			item.relayHost = ipInfoList.get(i).getRelayhost();
			item.relayPort = ipInfoList.get(i).getRelayport();
			relayIpList.add(item);
		}

		return relayIpList.toArray(new LECAM_RelayIPInfo[relayIpList.size()]);
	}
}
