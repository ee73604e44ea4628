package com.arcsoft.p2p;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.CloudServer;
import standin.CloudState;
import standin.FaceApi;
import standin.ImageApi;

/*
 * Stand-in for the maker's native P2P/XMPP SDK client com.arcsoft.p2p.P2PWrapper, which is not
 * available. Starting (which needs an XMPP server address), settings and stopping are kept in
 * memory. Logging in checks the account against the cloud stand-in's state (standin.CloudState):
 * its password, or its session token. Then the account's online cameras of the product are
 * reported present, and each answers the setting messages sent to it
 * from its settings kept in the state ("camera_settings", by device id, first taken from
 * camera-defaults.json beside the seed): a set command (1793) stores the value (a new name or
 * time zone also in the cloud's device list), so does turning on or off at once (1815), the
 * Wi-Fi scan (1792/16) lists the networks kept
 * there (a network joined becomes the connected one), 1793/87 formats the storage card, 1793/68 keeps
 * the magic zoom (ratio and offsets) and tells it (4100), PTZ commands move, zoom, cruise, flip and mirror the lens kept there ("cPtz") and 1792/81 tells its
 * position, a firmware update (4097) is taken (the device keeps the version as "firmware_installing"),
 * other commands are refused (-1), and the answer comes back on another thread through
 * the callback, as a camera's reply would; ring presses a camera's bell. A data channel opens to
 * an online camera of the account, which answers on it the request of its preview picture (see
 * SendData); it takes no other data.
 */
public class P2PWrapper {
    private static final int FAILED = -1;
    private static P2PWrapper instance;

    private final P2PWrapperCallback callback;
    private boolean started;
    private boolean networkAvailable = true;
    private String xmppHost;
    private int xmppPort;
    private String token;
    private String unifiedId;

    private P2PWrapper(P2PWrapperCallback callback) {
        this.callback = callback;
    }

    public static synchronized P2PWrapper getInstance(P2PWrapperCallback callback) {
        if (instance == null) {
            instance = new P2PWrapper(callback);
        }
        return instance;
    }

    public synchronized int StartP2P(String iniPath, String caPath, String appId, Context context, int type,
                                     boolean debug, String host, int port) {
        xmppHost = host;
        xmppPort = port;
        started = host != null && host.length() > 0;
        return started ? 0 : FAILED;
    }

    public synchronized void StopP2P() {
        started = false;
        token = null;
    }

    public void SetLogMode(boolean enabled, boolean toFile) {
    }

    public void HideOtherProductNode(boolean hide) {
    }

    public synchronized void SetXmppServerAddr(String host, int port) {
        xmppHost = host;
        xmppPort = port;
    }

    public synchronized void SetNetworkStatus(boolean available) {
        networkAvailable = available;
    }

    public long GetNativeP2PHandle() {
        return 0;
    }

    public String GetSdkVersion() {
        return "stand-in";
    }

    /** type 2: by unified id, 1: by email, 0: by mobile number; the password must be right. */
    public int Login(int type, String account, String password, String selfId, String resource, String appId) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject user = state == null ? null : type == 2 ? CloudState.findAccount(state, "unified_id", account)
                    : CloudState.findByName(state, account);
            return user == null || !user.optString("password").equals(password) ? FAILED
                    : signIn(state, user, UUID.randomUUID().toString());
        }
    }

    /** Signs in with the cloud session's token of the account with this unified id. */
    public int AccessToken(int type, String unifiedId, String accessToken, String selfId) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject user = state == null ? null : CloudState.findAccount(state, "token", accessToken);
            return user == null || !user.optString("unified_id").equals(unifiedId) ? FAILED
                    : signIn(state, user, accessToken);
        }
    }

    private int signIn(JSONObject state, JSONObject user, String newToken) {
        synchronized (this) {
            if (!started || !networkAvailable) {
                return FAILED;
            }
            token = newToken;
            unifiedId = user.optString("unified_id");
        }
        // The account's cameras of this product that are online come to be present.
        final JSONArray present = new JSONArray();
        JSONArray devices = state.optJSONArray("devices");
        String product = state.optJSONObject("product").optString("key");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (owned(device) && product.equals(device.optString("productkey"))
                    && "available".equals(device.optString("onlineStatus"))) {
                present.put(fullIdOf(device.optString("deviceid")));
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < present.length(); i++) {
                    callback.CBHandleUserEvent(P2PWrapper.this, present.optString(i), 1);
                }
            }
        }, "P2PStandinPresence").start();
        return 0;
    }

    private synchronized boolean owned(JSONObject device) {
        return device != null && token != null && device.optString("unifiedId").equals(unifiedId);
    }

    /** A camera's address as the account sees it: the account, then the 18-character device id. */
    private synchronized String fullIdOf(String deviceId) {
        return unifiedId + "_" + deviceId;
    }

    public synchronized String GetToken() {
        return token;
    }

    /** The token of the signed-in session, or null. */
    public static synchronized String session() {
        return instance == null ? null : instance.GetToken();
    }

    public synchronized void Logout(boolean wait) {
        token = null;
        unifiedId = null;
    }

    /** The data channels open to cameras: handle, the camera's device id. */
    private final Map<Long, String> channels = new HashMap<Long, String>();
    /** What a camera has sent on a channel and the app has not read yet. */
    private final Map<Long, ByteBuffer> received = new HashMap<Long, ByteBuffer>();
    private long lastChannel;

    /** A data channel to one of the account's online cameras (its handle), or 0. */
    public long CreateAppObjByFullId(String fullId, boolean relay) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            String deviceId = fullId == null || fullId.length() < 18 ? "" : fullId.substring(fullId.length() - 18);
            JSONObject device = state == null ? null : findDevice(state, deviceId);
            if (!owned(device) || !"available".equals(device.optString("onlineStatus"))) {
                return 0;
            }
            synchronized (this) {
                channels.put(++lastChannel, device.optString("deviceid"));
                return lastChannel;
            }
        }
    }

    public synchronized void DestroyAppObj(long handle) {
        channels.remove(handle);
        received.remove(handle);
    }

    public int GetP2pConnectType(String fullId) {
        return FAILED;
    }

    /**
     * Delivers a message to one of the account's online cameras: 0, and its reply follows through
     * CBHandleMessageEvent; FAILED when not signed in or the camera is not there.
     */
    public int SendMessage(final String fullId, String json, int timeoutMs, boolean needAck, boolean offline) {
        final JSONArray replies = new JSONArray();
        final boolean rejoins;
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            String deviceId = fullId == null || fullId.length() < 18 ? "" : fullId.substring(fullId.length() - 18);
            JSONObject device = state == null ? null : findDevice(state, deviceId);
            if (!owned(device) || !"available".equals(device.optString("onlineStatus"))) {
                return FAILED;
            }
            try {
                rejoins = answer(state, device, new JSONObject(json), replies);
            } catch (JSONException e) {
                return FAILED;
            }
            CloudState.save(state);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < replies.length(); i++) {
                    callback.CBHandleMessageEvent(P2PWrapper.this, fullId, replies.optString(i), true, 0);
                }
                if (rejoins) {
                    // The camera leaves and comes back over its new network.
                    callback.CBHandleUserEvent(P2PWrapper.this, fullId, 0);
                    callback.CBHandleUserEvent(P2PWrapper.this, fullId, 1);
                }
            }
        }, "P2PStandinCamera").start();
        return 0;
    }

    private static JSONObject findDevice(JSONObject state, String deviceId) {
        JSONArray devices = state.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            if (devices.optJSONObject(i).optString("deviceid").equalsIgnoreCase(deviceId)) {
                return devices.optJSONObject(i);
            }
        }
        return null;
    }

    /** Set commands (1793): sub-request, then the setting it changes (a "!" stores the value negated). */
    private static final String[][] SETTINGS = {
            {"1", "sTitle"}, {"2", "bMotionDetection"}, {"5", "bStatusLight"}, {"7", "iCloudRecord"}, {"8", "!iVolumeMute"},
            {"15", "iMotionSensLevel"}, {"17", "iNightVision"}, {"18", "sTimeZone"}, {"21", "iStatus"}, {"23", "iCameraImageRotate"},
            {"26", "cScheduleTurnOff"}, {"28", "bSoundDetection"}, {"29", "iSoundSensLevel"},
            {"30", "iHDVideo"}, {"32", "cAlarmBuzz.status"},
            {"35", "cScheduleNotSendAlerts"}, {"36", "iAntiFlicker"}, {"40", "iFisheyeInstallPos"},
            {"41", "cSDCard.recordModel"}, {"55", "cScheduleMute"}, {"56", "cMotionRegions.list"},
            {"64", "iCloudRecord"}, {"65", "cScheduleCloudRecord"}, {"66", "bFaceDetection"}, {"67", "iNotificationInterval"},
            {"96", "cDeviceLensPTZ"}, {"99", "light"}, {"100", "acoustoOptic"},
            {"-4095", "bPhoneNotification"}, {"-4094", "bEmailNotification"}, {"61697", "sVideoQuality"},
            {"16711681", "sImageTimingLevel"}, {"16711682", "bImage"},
            // Accepted, with nothing kept: firmware update, upload log, delete recordings.
            {"24", ""}, {"33", ""}, {"34", ""}};

    /** What a camera answers to a command it does not take. */
    private static final int REFUSED = -1;

    /** The camera's reply to one message, after applying it to the camera's settings; a camera
     * turned on or off first reports its new status (1816: 1 on, 4 off), as it does to the app.
     * True when the camera was given another Wi-Fi network to join. */
    private static boolean answer(JSONObject state, JSONObject device, JSONObject msg, JSONArray replies)
            throws JSONException {
        JSONObject content = msg.optJSONObject("msgContent");
        int request = content == null ? -1 : content.optInt("request", -1);
        int sub = content == null ? -1 : content.optInt("subRequest", -1);
        JSONObject settings = cameraSettings(state, device.optString("deviceid"));
        JSONObject out = new JSONObject().put("responseRequest", request).put("responseSubRequest", sub);
        // 21 with a level (0 off, 1 on, 2 auto) sets the night vision; with a switch value it turns
        // the camera on or off.
        JSONObject level = content == null ? null : content.optJSONObject("requestParams");
        boolean nightVision = level != null && level.opt("value") instanceof Number;
        out.put("response", REFUSED);
        if (request == 1815) {
            // Turn on (1) or off at once, whatever the schedule says.
            store(state, device, settings, "iStatus", content.opt("requestParams"));
            out.put("response", 0);
        } else if (request == 1792 && sub == 16) {
            out.put("response", 0).put("responseParams", settings.optJSONArray("wifiList"));
        } else if (request == 1792 && sub == 81) {
            JSONObject ptz = ptz(settings);
            out.put("response", 0).put("responseParams", new JSONObject().put("pan", ptz.optInt("pan"))
                    .put("tilt", ptz.optInt("tilt")));
        } else if (request == 1793 && sub == 21 && nightVision) {
            store(state, device, settings, "iNightVision", content.opt("requestParams"));
            out.put("response", 0);
        } else if (request == 1793 && sub == 87) {
            // 87 formats the storage card: it works, empty.
            JSONObject card = settings.getJSONObject("cSDCard");
            card.put("status", 3).put("freeSize", card.optLong("totalSize"));
            card.remove("records");
            out.put("response", 0);
        } else if (request == 1793 && moves(settings, sub, content.opt("requestParams"))) {
            out.put("response", 0);
        } else if (request == 4097) {
            // A firmware update: the camera takes it and starts fetching that version.
            device.put("firmware_installing", content.optJSONObject("requestParams").optString("newServiceVersion"));
            out.put("response", 0);
        } else if (request == 1826) {
            // Face set-up: the camera learns the face in view, then tells its new person (1827).
            replies.put(message(msg, new JSONObject().put("request", 1827).put("response", 1827).put("requestParams",
                    new JSONObject().put("value", 0).put("personID", FaceApi.registerFace(state, device.optString("deviceid"))))));
            out.put("response", 0);
        } else if (request == 1793 && sub == 68) {
            // Magic zoom: the camera keeps the ratio and offsets, then tells its new zoom (4100).
            JSONObject zoom = content.getJSONObject("requestParams");
            settings.put("iMagicZoom_Ratio", zoom.optInt("ratio")).put("iMagicZoom_XOffset", zoom.optInt("xOffset"))
                    .put("iMagicZoom_YOffset", zoom.optInt("yOffset"));
            replies.put(message(msg, new JSONObject().put("request", 4100).put("subRequest", 68).put("requestParams", zoom)));
            out.put("response", 0);
        } else if (request == 1793) {
            Object params = content.opt("requestParams");
            if (params instanceof JSONObject && ((JSONObject) params).has("ssid")) {
                // A Wi-Fi account (17, like night mode, tells itself by its fields): the camera joins it.
                settings.put("sWifiNetWork", ((JSONObject) params).optString("ssid"));
                JSONArray networks = settings.optJSONArray("wifiList");
                for (int i = 0; networks != null && i < networks.length(); i++) {
                    JSONObject network = networks.getJSONObject(i);
                    network.put("bConnected", network.optString("ssid").equals(settings.optString("sWifiNetWork")) ? 1 : 0);
                }
                replies.put(message(msg, out.put("response", 0)));
                return true;
            } else {
                for (String[] row : SETTINGS) {
                    if (row[0].equals(String.valueOf(sub))) {
                        if (!row[1].isEmpty()) {
                            store(state, device, settings, row[1], params);
                        }
                        out.put("response", 0);
                    }
                }
            }
        }
        if ((request == 1793 && sub == 21 && !nightVision || request == 1815) && out.optInt("response") == 0) {
            JSONObject status = new JSONObject().put("request", 1816).put("requestParams",
                    new JSONObject().put("value", settings.optInt("iStatus") == 1 ? 1 : 4));
            replies.put(message(msg, status));
        }
        replies.put(message(msg, out));
        return false;
    }

    /** How far one press of an arrow turns the camera (pan and tilt are in degrees). */
    private static final int PTZ_STEP = 10;

    /** The camera's lens position and motion, kept in its settings ("cPtz"). */
    private static JSONObject ptz(JSONObject settings) throws JSONException {
        JSONObject ptz = settings.optJSONObject("cPtz");
        if (ptz == null) {
            ptz = new JSONObject().put("pan", 0).put("tilt", 0).put("zoom", 1).put("cruise", 0);
            settings.put("cPtz", ptz);
        }
        return ptz;
    }

    /**
     * A PTZ command: a step (5, with a number) or a held move (82, 0 stops it) turns the lens one
     * step left (1), right (2), up (3) or down (4); 81 goes to the given pan and tilt; 83 starts
     * (1) or ends (0) the cruise, which any move ends too; 84 and 85 turn the picture's flip and
     * mirror on (1) or off (0); 7 with a number zooms in (1) or out (-1); 98 sets the optical zoom.
     * False for other commands.
     */
    private static boolean moves(JSONObject settings, int sub, Object params) throws JSONException {
        JSONObject p = params instanceof JSONObject ? (JSONObject) params : new JSONObject();
        Object value = p.opt("value");
        if (value instanceof JSONObject) {
            value = ((JSONObject) value).opt("value");
        }
        int v = value instanceof Number ? ((Number) value).intValue() : 0;
        // 5 with a switch value is the status light, 7 with one the cloud recording: settings.
        if (!Arrays.asList(5, 7, 81, 82, 83, 84, 85, 98).contains(sub) || (sub == 5 || sub == 7) && !(value instanceof Number)) {
            return false;
        }
        JSONObject ptz = ptz(settings);
        if (sub == 5 || sub == 82) {
            int[][] turn = {{0, 0}, {-PTZ_STEP, 0}, {PTZ_STEP, 0}, {0, PTZ_STEP}, {0, -PTZ_STEP}};
            int[] by = turn[v >= 0 && v < turn.length ? v : 0];
            ptz.put("pan", ptz.optInt("pan") + by[0]).put("tilt", ptz.optInt("tilt") + by[1]).put("cruise", 0);
        } else if (sub == 81) {
            ptz.put("pan", p.optInt("pan")).put("tilt", p.optInt("tilt")).put("cruise", 0);
        } else if (sub == 83) {
            ptz.put("cruise", v);
        } else if (sub == 84 || sub == 85) {
            ptz.put(sub == 84 ? "flip" : "mirror", v);
        } else if (sub == 7) {
            ptz.put("zoom", Math.max(1, ptz.optInt("zoom", 1) + v));
        } else {
            ptz.put("opticalZoom", v);
        }
        return true;
    }

    private static String message(JSONObject msg, JSONObject content) throws JSONException {
        return new JSONObject().put("msgSession", msg.optInt("msgSession")).put("msgSequence", 1)
                .put("msgCategory", "camera").put("msgTimeStamp", System.currentTimeMillis())
                .put("msgContent", content).toString();
    }

    /** Stores a set command's value under its setting; a name, a time zone, the HD mode and the
     * light levels also reach the camera's entry in the cloud's device list. */
    private static void store(JSONObject state, JSONObject device, JSONObject settings, String setting,
                              Object params) throws JSONException {
        JSONObject p = params instanceof JSONObject ? (JSONObject) params : new JSONObject();
        Object value = setting.startsWith("cSchedule") ? new JSONObject().put("valueList", p.optJSONArray("valueList"))
                : setting.equals("cMotionRegions.list") ? p.optJSONArray("valueList")
                : setting.equals("sTimeZone") ? p.opt(p.has("timezone") ? "timezone" : "value")
                : p.opt("value");
        if (setting.equals("sVideoQuality") && value instanceof Integer) {
            // The app sends a level: 1 low, 2 medium, 3 high.
            value = new String[]{"", "Low", "Medium", "High"}[Math.max(0, Math.min(3, (Integer) value))];
        } else if (setting.startsWith("!")) {
            setting = setting.substring(1);
            value = Boolean.FALSE.equals(value) ? 1 : 0;
        } else if (value instanceof Boolean && setting.startsWith("i")) {
            value = (Boolean) value ? 1 : 0;
        }
        if (setting.equals("iHDVideo") && !Arrays.asList(0, 1, 2).contains(value)) {
            // 30 with another number only restarts the camera (the settings page's restart).
            return;
        }
        int dot = setting.indexOf('.');
        JSONObject holder = settings;
        if (dot > 0) {
            holder = settings.optJSONObject(setting.substring(0, dot));
            if (holder == null) {
                holder = new JSONObject();
                settings.put(setting.substring(0, dot), holder);
            }
        }
        holder.put(setting.substring(dot + 1), value);
        if (setting.equals("sTitle")) {
            device.put("devicename", value);
        } else if (setting.equals("sTimeZone")) {
            device.put("timeZone", value);
        } else if (setting.equals("iStatus")) {
            device.put("deviceStatus", Integer.valueOf(1).equals(value) ? "On" : "Off");
        } else if (setting.equals("light") || setting.equals("acoustoOptic")) {
            // The player reads the light levels from the cloud's setting values of the camera.
            JSONObject values = device.optJSONObject("settingValues");
            if (values != null) {
                values.put(setting, value);
            }
        } else if (setting.equals("iHDVideo")) {
            // The player reads the mode from the cloud's device list: 1 HD, 0 SD, 2 Auto.
            device.put("HDVideo", new String[]{"Off", "On", "Auto"}[(Integer) value]);
        }
    }

    /**
     * The settings the camera with this device id keeps in the state, made on first use from
     * camera-defaults.json (beside the cloud seed) with the cloud's name and time zone of it and
     * the MAC address its device id ends with.
     */
    public static JSONObject cameraSettings(JSONObject state, String deviceId) throws JSONException {
        JSONObject all = state.optJSONObject("camera_settings");
        if (all == null) {
            all = new JSONObject();
            state.put("camera_settings", all);
        }
        JSONObject settings = all.optJSONObject(deviceId);
        if (settings == null) {
            File seed = new File(System.getProperty("standin.cloud.seed"));
            try {
                settings = new JSONObject(new String(Files.readAllBytes(
                        new File(seed.getParentFile(), "camera-defaults.json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("camera stand-in defaults unreadable", e);
            }
            JSONObject device = findDevice(state, deviceId);
            // The MAC address is the last 12 hex digits of the device id, in pairs.
            String mac = deviceId.substring(deviceId.length() - 12).toUpperCase().replaceAll("(..)(?!$)", "$1:");
            settings.put("sDeviceId", deviceId).put("sTitle", device.optString("devicename"))
                    .put("sTimeZone", device.optString("timeZone")).put("sMacAddress", mac);
            all.put(deviceId, settings);
        }
        return settings;
    }

    /** The request of a camera's preview picture (its first four bytes) and the answer's. */
    private static final int PREVIEW = 0xD100;
    private static final int PREVIEW_ANSWER = 0xD101;

    /**
     * Data sent on a channel: the camera answers a preview request with the answer's code, the
     * picture's size and the picture, a snapshot file as its clip images have (ImageApi.picture),
     * to be read with RecvData; false for other data or a closed channel.
     */
    public synchronized boolean SendData(long handle, byte[] data, boolean block) {
        if (!channels.containsKey(handle) || data == null || data.length < 4
                || ByteBuffer.wrap(data).getInt() != PREVIEW) {
            return false;
        }
        byte[] picture;
        try {
            picture = ImageApi.picture();
        } catch (IOException e) {
            return false;
        }
        received.put(handle, ByteBuffer.allocate(8 + picture.length)
                .putInt(PREVIEW_ANSWER).putInt(picture.length).put(picture).flip());
        return true;
    }

    public int SendData(long handle, byte[] data, int timeoutMs, boolean block) {
        return FAILED;
    }

    /** The next length bytes the camera sent on the channel, or null when it has sent no more. */
    public synchronized byte[] RecvData(long handle, int length, int timeoutMs) {
        byte[] data = new byte[length];
        return RecvDataWithBuf(handle, data, length, timeoutMs) ? data : null;
    }

    public synchronized boolean RecvDataWithBuf(long handle, byte[] buffer, int length, int timeoutMs) {
        ByteBuffer data = received.get(handle);
        if (data == null || data.remaining() < length) {
            return false;
        }
        data.get(buffer, 0, length);
        return true;
    }

    public String GetPeerId(long channelId) {
        return null;
    }

    /**
     * Someone presses the bell of one of the signed-in account's cameras: the camera tells the
     * app (a "ring" message with the camera and the time), as a doorbell does.
     */
    public static void ring(final String deviceId) throws JSONException {
        final P2PWrapper wrapper = instance;
        final String fullId = wrapper.fullIdOf(deviceId);
        final String message = new JSONObject().put("action", "ring").put("deviceid", deviceId)
                .put("msgDateTime", System.currentTimeMillis()).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                wrapper.callback.CBHandleMessageEvent(wrapper, fullId, message, true, 0);
            }
        }, "P2PStandinCamera").start();
    }

    /** A camera of the signed-in account that came online (a doorbell the cloud woke) is present. */
    public static void cameraOnline(JSONObject device) {
        P2PWrapper wrapper = instance;
        if (wrapper != null && wrapper.owned(device)) {
            wrapper.callback.CBHandleUserEvent(wrapper, wrapper.fullIdOf(device.optString("deviceid")), 1);
        }
    }

    public void FriendAccept(String fullId, boolean accept) {
    }
}
