package com.arcsoft.esd;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import standin.CloudServer;
import standin.CloudState;

/*
 * Stand-in for the maker's native ESD SDK entry point com.arcsoft.esd.LeCam (account, device,
 * share, face, group and purchase calls to the cloud), which is not available. Init succeeds when
 * the cloud.ini it is given exists; the settings calls are kept in memory. Every call that would
 * ask the server answers "failed": an error code (-1), a result whose ret is -1, or null where
 * the callers check for null, and GetLastErrorString tells why. The account calls (password and
 * email change) and a camera's removal read and write the cloud stand-in's state (standin.CloudState)
 * instead.
 */
public class LeCam {
    private static final String NOT_AVAILABLE = "ESD cloud service not available";

    private static String lastError = "";
    private static int logLevel;
    private static String logFilePath = "";
    private static int curlTimeout = 30;
    private static String flowInfo = "";
    private static boolean initialized;

    public static boolean Init(String iniPath, String caPath, String productKey, String productSecret,
                               boolean ssl, boolean debug, String flow) {
        flowInfo = flow;
        initialized = iniPath != null && new File(iniPath).exists();
        lastError = initialized ? "" : "cloud.ini not found: " + iniPath;
        return initialized;
    }

    public static void SetLogLevel(int level) {
        logLevel = level;
    }

    public static void SetLogFilePath(String path) {
        logFilePath = path;
    }

    public static void SetCurlTimeout(int seconds) {
        curlTimeout = seconds;
    }

    public static void SetFlowInfo(String flow) {
        flowInfo = flow;
    }

    public static String GetSDKVersion() {
        return "stand-in";
    }

    public static String GetLastErrorString() {
        return lastError;
    }

    private static int fail() {
        lastError = NOT_AVAILABLE;
        return -1;
    }

    private static Ret_CourseInfo failCourse() {
        Ret_CourseInfo ret = new Ret_CourseInfo();
        ret.ret = fail();
        return ret;
    }

    public static ServiceInfo[] GetServiceList(String token, int serviceId) {
        fail();
        return null;
    }

    public static Ret_GetServicePurList GetServicePurchaseList(String token, String userId, String email) {
        Ret_GetServicePurList ret = new Ret_GetServicePurList();
        ret.ret = fail();
        return ret;
    }

    public static Ret_CourseInfo H5ActivityList(String token) {
        return failCourse();
    }

    public static int AppPayCheck(String token, String srcId, String email, String payToken, String price,
                                  int serviceId, String orderItem) {
        return fail();
    }

    public static int ForgetPassword(String email, String langCode, String productKey) {
        return fail();
    }

    /** The signed-in account (found by its session token) gets the new password when the old one
     * is right: 0, or 11205 (no such user), 11222 (wrong password). */
    public static int UpdatePassword(String token, String account, String oldPassword, String newPassword,
                                     String clientId) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if (state == null) {
                return fail();
            }
            JSONObject user = CloudState.findAccount(state, "token", token);
            int code = user == null ? 11205 : !user.optString("password").equals(oldPassword) ? 11222 : 0;
            if (code == 0) {
                put(user, "password", newPassword);
                CloudState.save(state);
            }
            return answered(code);
        }
    }

    /** The signed-in account's email becomes newEmail when the password (the app passes it in the
     * second argument) is right: 0, or 11205 (no such user), 11222 (wrong password), 11013 (the
     * address belongs to another account). */
    public static int ChangeEmail(String token, String password, String newEmail, String productKey) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if (state == null) {
                return fail();
            }
            JSONObject user = CloudState.findAccount(state, "token", token);
            JSONObject owner = user == null ? null : CloudState.findByName(state, newEmail);
            int code = user == null ? 11205 : !user.optString("password").equals(password) ? 11222
                    : owner != null && owner != user ? 11013 : 0;
            if (code == 0) {
                put(user, "email", newEmail);
                CloudState.save(state);
            }
            return answered(code);
        }
    }

    private static int answered(int code) {
        lastError = code == 0 ? "" : "cloud refused: " + code;
        return code;
    }

    private static void put(JSONObject account, String field, String value) {
        try {
            account.put(field, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in account's camera srcId leaves the account and the cloud: 0, or 10008 (unknown
     * token), 11403 (no such camera in the account). */
    public static int DeviceUnregistration(String token, String did, String email, String srcId, int flag) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if (state == null) {
                return fail();
            }
            JSONObject user = CloudState.findAccount(state, "token", token);
            org.json.JSONArray devices = state.optJSONArray("devices");
            for (int i = 0; user != null && i < devices.length(); i++) {
                JSONObject device = devices.optJSONObject(i);
                if (device.optString("deviceid").equalsIgnoreCase(srcId)
                        && device.optString("unifiedId").equals(user.optString("unified_id"))) {
                    devices.remove(i);
                    CloudState.save(state);
                    return answered(0);
                }
            }
            return answered(user == null ? 10008 : 11403);
        }
    }

    public static int FaceModify(String token, String a, String b, String c, String d, String e) {
        return fail();
    }

    public static int FaceUnregister(String token, String name) {
        return fail();
    }

    public static int FaceUpdatePic(String token, String deviceId, String imageName) {
        return fail();
    }

    public static Ret_GetFaceList[] GetFaceList(String token, String name, String deviceId) {
        fail();
        return null;
    }

    public static Ret_GetFaceProperty GetFacePropertyList(String token, String name) {
        fail();
        return null;
    }

    public static Ret_ShareDevice DevicePrivateShare(String deviceId, String ownerId, String receiver) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        ret.ret = fail();
        return ret;
    }

    public static Ret_ShareDevice DevicePrivateShareBatch(String deviceId, String ownerId, String receivers) {
        return DevicePrivateShare(deviceId, ownerId, receivers);
    }

    public static int DeviceShareCancel(String token, String deviceId, String receiver, int shareType) {
        return fail();
    }

    public static Ret_PrivateShareList GetPrivateShareList(String token, String deviceId) {
        Ret_PrivateShareList ret = new Ret_PrivateShareList();
        ret.ret = fail();
        return ret;
    }

    public static String GetProductKeyInfo(String productKey, String productSecret, String productVersion) {
        fail();
        return null;
    }

    public static Ret_CourseInfo BindWiredCameraInfo(String token, String mac, String sku, String productCode) {
        return failCourse();
    }

    public static Ret_GetRelayIPList GetRelayIPList(String token, String deviceId, String channel, int type) {
        Ret_GetRelayIPList ret = new Ret_GetRelayIPList();
        ret.ret = fail();
        return ret;
    }

    public static Ret_CourseInfo GroupAddOrUpdate(String token, String groupId, String groupName, String deviceIds) {
        return failCourse();
    }

    public static Ret_CourseInfo GroupGetList(String token) {
        return failCourse();
    }

    public static int GroupDelete(String token, String groupId) {
        return fail();
    }

    public static Ret_CourseInfo GetEventCount(String token) {
        return failCourse();
    }
}
