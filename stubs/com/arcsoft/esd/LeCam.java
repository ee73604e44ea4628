package com.arcsoft.esd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import standin.AddDeviceApi;
import standin.CloudServer;
import standin.CloudState;

/*
 * Stand-in for the maker's native ESD SDK entry point com.arcsoft.esd.LeCam (account, device,
 * share, face, group and purchase calls to the cloud), which is not available. Init succeeds when
 * the cloud.ini it is given exists; the settings calls are kept in memory. Every call that would
 * ask the server answers "failed": an error code (-1), a result whose ret is -1, or null where
 * the callers check for null, and GetLastErrorString tells why. The account calls (password and
 * email change), a camera's removal, the face calls (state key "faces") and the family shares of a camera (state
 * key "shares") read and write the cloud stand-in's state (standin.CloudState)
 * instead, the promoted activities are the state's "activities" (none in the seed) and the
 * recording plans on sale its "service_plans", the product's info its "product"; paying for a plan
 * (AppPayCheck) still fails.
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

    /** The recording plans the cloud sells (the state's "service_plans"), for a signed-in account;
     * null for an unknown session. */
    public static ServiceInfo[] GetServiceList(String token, int serviceId) {
        return plans(token, ServiceInfo.class);
    }

    /** The plans on sale, as GetServiceList; ret 10008 for an unknown session. */
    public static Ret_GetServicePurList GetServicePurchaseList(String token, String userId, String email) {
        Ret_GetServicePurList ret = new Ret_GetServicePurList();
        ret.servicePurList = plans(token, ServicePurInfo.class);
        ret.ret = answered(ret.servicePurList == null ? 10008 : 0);
        return ret;
    }

    /** Each of the state's plans as a T, its public fields set from the plan's values of the same name. */
    @SuppressWarnings("unchecked")
    private static <T> T[] plans(String token, Class<T> type) {
        JSONObject state = CloudState.load();
        if (state == null || CloudState.findAccount(state, "token", token) == null) {
            answered(10008);
            return null;
        }
        JSONArray list = state.optJSONArray("service_plans");
        T[] plans = (T[]) java.lang.reflect.Array.newInstance(type, list == null ? 0 : list.length());
        try {
            for (int i = 0; i < plans.length; i++) {
                plans[i] = type.getConstructor().newInstance();
                for (java.lang.reflect.Field field : type.getFields()) {
                    Object value = list.getJSONObject(i).opt(field.getName());
                    if (value != null) {
                        field.set(plans[i], field.getType() == double.class ? ((Number) value).doubleValue()
                                : field.getType() == int.class ? ((Number) value).intValue() : value.toString());
                    }
                }
            }
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("plans unreadable", e);
        }
        answered(0);
        return plans;
    }

    public static Ret_CourseInfo H5ActivityList(String token) {
        JSONObject state = CloudState.load();
        JSONArray list = state.optJSONArray("activities");
        if (list == null || CloudState.findAccount(state, "token", token) == null) {
            return failCourse();
        }
        Ret_CourseInfo ret = new Ret_CourseInfo();
        try {
            ret.sData = new JSONObject().put("data", new JSONObject().put("activityList", list).toString()).toString();
        } catch (JSONException e) {
            return failCourse();
        }
        return ret;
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

    /** The faces of the signed-in account's cameras, kept in the state under "faces"
     * ({deviceid: [{personid, facename, picurl, status, needrecord}]}); null for an unknown token. */
    private static JSONObject faces(JSONObject state, String token) throws JSONException {
        JSONObject user = CloudState.findAccount(state, "token", token);
        if (user == null) {
            return null;
        }
        if (!state.has("faces")) {
            state.put("faces", new JSONObject());
        }
        JSONObject all = state.getJSONObject("faces");
        JSONObject mine = new JSONObject();
        org.json.JSONArray devices = state.optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device.optString("unifiedId").equals(user.optString("unified_id"))) {
                String id = device.optString("deviceid");
                if (!all.has(id)) {
                    all.put(id, new org.json.JSONArray());
                }
                mine.put(id, all.getJSONArray(id));
            }
        }
        return mine;
    }

    /** Person a on camera b (all the account's cameras when b is empty): the name c, the status
     * d ("0" recognised) and the record flag e ("1") are set where given. Naming a person on a
     * camera that does not know it yet adds it there. 0, or 10008 (unknown token), 11404 (no such
     * person). */
    public static int FaceModify(String token, String a, String b, String c, String d, String e) {
        synchronized (CloudServer.class) {
            try {
                JSONObject state = CloudState.load();
                JSONObject mine = state == null ? null : faces(state, token);
                if (mine == null) {
                    return state == null ? fail() : answered(10008);
                }
                int found = 0;
                for (java.util.Iterator<String> it = mine.keys(); it.hasNext(); ) {
                    String device = it.next();
                    if (b != null && !b.isEmpty() && !b.equalsIgnoreCase(device)) {
                        continue;
                    }
                    org.json.JSONArray list = mine.getJSONArray(device);
                    JSONObject face = null;
                    for (int i = 0; i < list.length(); i++) {
                        if (list.getJSONObject(i).optString("personid").equals(a)) {
                            face = list.getJSONObject(i);
                        }
                    }
                    if (face == null && b != null && !b.isEmpty() && c != null && !c.isEmpty()) {
                        face = new JSONObject().put("personid", a).put("picurl", "").put("status", 0)
                                .put("needrecord", true);
                        list.put(face);
                    }
                    if (face == null) {
                        continue;
                    }
                    found++;
                    if (c != null && !c.isEmpty()) {
                        face.put("facename", c);
                    }
                    if (d != null && !d.isEmpty()) {
                        face.put("status", Integer.parseInt(d));
                    }
                    if (e != null && !e.isEmpty()) {
                        face.put("needrecord", "1".equals(e));
                    }
                }
                if (found > 0) {
                    CloudState.save(state);
                }
                return answered(found > 0 ? 0 : 11404);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** Person name leaves every camera of the account: 0, or 10008, 11404 as FaceModify. */
    public static int FaceUnregister(String token, String name) {
        synchronized (CloudServer.class) {
            try {
                JSONObject state = CloudState.load();
                JSONObject mine = state == null ? null : faces(state, token);
                if (mine == null) {
                    return state == null ? fail() : answered(10008);
                }
                boolean found = false;
                for (java.util.Iterator<String> it = mine.keys(); it.hasNext(); ) {
                    org.json.JSONArray list = mine.getJSONArray(it.next());
                    for (int i = list.length() - 1; i >= 0; i--) {
                        if (list.getJSONObject(i).optString("personid").equals(name)) {
                            list.remove(i);
                            found = true;
                        }
                    }
                }
                CloudState.save(state);
                return answered(found ? 0 : 11404);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** Person deviceId (the app passes the person here) gets the picture imageName (PNG bytes in
     * hex); its picurl becomes a new address of the stand-in, which serves the picture
     * (standin.FaceApi.picture). 0, or 10008, 11404 as FaceModify. */
    public static int FaceUpdatePic(String token, String deviceId, String imageName) {
        synchronized (CloudServer.class) {
            try {
                JSONObject state = CloudState.load();
                JSONObject mine = state == null ? null : faces(state, token);
                if (mine == null) {
                    return state == null ? fail() : answered(10008);
                }
                String url = "https://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080")
                        + "/face/v1/picture/" + deviceId + "/" + System.currentTimeMillis() + ".png";
                boolean found = false;
                for (java.util.Iterator<String> it = mine.keys(); it.hasNext(); ) {
                    org.json.JSONArray list = mine.getJSONArray(it.next());
                    for (int i = 0; i < list.length(); i++) {
                        if (list.getJSONObject(i).optString("personid").equals(deviceId)) {
                            list.getJSONObject(i).put("picture", imageName).put("picurl", url);
                            found = true;
                        }
                    }
                }
                CloudState.save(state);
                return answered(found ? 0 : 11404);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** The faces of the account's cameras (of camera deviceId, of person name, where not empty);
     * null for an unknown token. */
    public static Ret_GetFaceList[] GetFaceList(String token, String name, String deviceId) {
        synchronized (CloudServer.class) {
            try {
                JSONObject state = CloudState.load();
                JSONObject mine = state == null ? null : faces(state, token);
                if (mine == null) {
                    lastError = state == null ? NOT_AVAILABLE : "cloud refused: 10008";
                    return null;
                }
                java.util.List<Ret_GetFaceList> found = new java.util.ArrayList<Ret_GetFaceList>();
                for (java.util.Iterator<String> it = mine.keys(); it.hasNext(); ) {
                    String device = it.next();
                    org.json.JSONArray list = mine.getJSONArray(device);
                    for (int i = 0; (deviceId == null || deviceId.isEmpty() || deviceId.equalsIgnoreCase(device))
                            && i < list.length(); i++) {
                        JSONObject face = list.getJSONObject(i);
                        if (name == null || name.isEmpty() || name.equals(face.optString("personid"))) {
                            Ret_GetFaceList item = new Ret_GetFaceList();
                            item.personId = face.optString("personid");
                            item.deviceId = device;
                            item.faceName = face.optString("facename");
                            item.picURL = face.optString("picurl");
                            item.status = face.optInt("status");
                            item.needRecord = face.optBoolean("needrecord");
                            found.add(item);
                        }
                    }
                }
                answered(0);
                return found.toArray(new Ret_GetFaceList[0]);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** Person name's settings on each camera of the account that knows it. */
    public static Ret_GetFaceProperty GetFacePropertyList(String token, String name) {
        Ret_GetFaceList[] list = GetFaceList(token, name, "");
        if (list == null) {
            return null;
        }
        Ret_GetFaceProperty ret = new Ret_GetFaceProperty();
        ret.propertyList = new Ret_GetFaceProperty.FaceProperty[list.length];
        JSONObject state = CloudState.load();
        org.json.JSONArray devices = state.optJSONArray("devices");
        for (int i = 0; i < list.length; i++) {
            Ret_GetFaceProperty.FaceProperty property = new Ret_GetFaceProperty.FaceProperty();
            property.deviceId = list[i].deviceId;
            for (int j = 0; j < devices.length(); j++) {
                if (devices.optJSONObject(j).optString("deviceid").equalsIgnoreCase(property.deviceId)) {
                    property.deviceName = devices.optJSONObject(j).optString("devicename");
                }
            }
            property.status = list[i].status;
            property.needRecord = list[i].needRecord;
            ret.propertyList[i] = property;
        }
        return ret;
    }

    /** The signed-in account (the app passes its session token first) shares its camera with
     * another registered account, by email; kept in the state's "shares". */
    public static Ret_ShareDevice DevicePrivateShare(String token, String deviceId, String receiver) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject owner = state == null ? null : CloudState.findAccount(state, "token", token);
            JSONObject to = owner == null ? null : CloudState.findByName(state, receiver);
            if (to == null || to == owner || !owns(state, owner, deviceId)) {
                ret.ret = answered(to == null ? 11205 : 11013);
                return ret;
            }
            try {
                JSONArray shares = state.optJSONArray("shares");
                if (shares == null) {
                    shares = new JSONArray();
                    state.put("shares", shares);
                }
                String shareId = String.valueOf(CloudState.nextId(shares, "shareId", 8001));
                shares.put(new JSONObject().put("shareId", shareId).put("deviceid", deviceId)
                        .put("owner", owner.optString("unified_id")).put("email", receiver));
                CloudState.save(state);
                ShareDeviceInfo info = new ShareDeviceInfo();
                info.deviceId = deviceId;
                info.shareId = shareId;
                info.mobile = receiver;
                ret.shareDevices = new ShareDeviceInfo[]{info};
                ret.ret = answered(0);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return ret;
    }

    private static boolean owns(JSONObject state, JSONObject account, String deviceId) {
        return ownDevice(state, account, deviceId) != null;
    }

    /** The camera deviceId in the state's device list when account owns it; else null. */
    static JSONObject ownDevice(JSONObject state, JSONObject account, String deviceId) {
        JSONArray devices = state.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device.optString("deviceid").equalsIgnoreCase(deviceId)
                    && device.optString("unifiedId").equals(account.optString("unified_id"))) {
                return device;
            }
        }
        return null;
    }

    public static Ret_ShareDevice DevicePrivateShareBatch(String deviceId, String ownerId, String receivers) {
        return DevicePrivateShare(deviceId, ownerId, receivers);
    }

    /** The owner ends one share of its camera; the app passes the share's id as the receiver. */
    public static int DeviceShareCancel(String token, String deviceId, String receiver, int shareType) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject owner = state == null ? null : CloudState.findAccount(state, "token", token);
            JSONArray shares = state == null ? null : state.optJSONArray("shares");
            for (int i = 0; owner != null && shares != null && i < shares.length(); i++) {
                JSONObject share = shares.optJSONObject(i);
                if (share.optString("owner").equals(owner.optString("unified_id"))
                        && share.optString("deviceid").equalsIgnoreCase(deviceId)
                        && (share.optString("shareId").equals(receiver) || share.optString("email").equals(receiver))) {
                    shares.remove(i);
                    CloudState.save(state);
                    return answered(0);
                }
            }
            return answered(owner == null ? 11205 : 11013);
        }
    }

    /** The accounts the signed-in owner shares the camera with. */
    public static Ret_PrivateShareList GetPrivateShareList(String token, String deviceId) {
        Ret_PrivateShareList ret = new Ret_PrivateShareList();
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject owner = state == null ? null : CloudState.findAccount(state, "token", token);
            if (owner == null || !owns(state, owner, deviceId)) {
                ret.ret = answered(11205);
                return ret;
            }
            java.util.List<ShareDeviceUserInfo> users = new java.util.ArrayList<ShareDeviceUserInfo>();
            JSONArray shares = state.optJSONArray("shares");
            for (int i = 0; shares != null && i < shares.length(); i++) {
                JSONObject share = shares.optJSONObject(i);
                if (share.optString("owner").equals(owner.optString("unified_id"))
                        && share.optString("deviceid").equalsIgnoreCase(deviceId)) {
                    ShareDeviceUserInfo user = new ShareDeviceUserInfo();
                    user.deviceId = deviceId;
                    user.shareId = share.optString("shareId");
                    user.userEmail = share.optString("email");
                    users.add(user);
                }
            }
            ret.shareUserList = users.toArray(new ShareDeviceUserInfo[0]);
            ret.ret = answered(0);
        }
        return ret;
    }

    /** The product's info (its help address ...) as the state holds it, for its own key and secret. */
    public static String GetProductKeyInfo(String productKey, String productSecret, String productVersion) {
        JSONObject state = CloudState.load();
        JSONObject product = state == null ? null : state.optJSONObject("product");
        if (product == null || !product.optString("key").equals(productKey)
                || !product.optString("secret").equals(productSecret)) {
            fail();
            return null;
        }
        answered(0);
        return product.toString();
    }

    /** The scanned wired camera binds itself to the account of the short token (cloud stand-in). */
    public static Ret_CourseInfo BindWiredCameraInfo(String token, String mac, String sku, String productCode) {
        Ret_CourseInfo ret = new Ret_CourseInfo();
        StringBuilder owner = new StringBuilder();
        try {
            ret.ret = AddDeviceApi.wiredCameraBinds(token, mac, owner);
        } catch (JSONException e) {
            ret.ret = fail();
        }
        ret.sData = owner.toString();
        return ret;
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
