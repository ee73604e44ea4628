package com.arcsoft.esd;

import com.arcsoft.p2p.P2PWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.CloudServer;
import standin.CloudState;

/*
 * Stand-in for the maker's native ESD SDK class com.arcsoft.esd.Setting (camera settings kept by
 * the cloud), which is not available. GetCurrentSetting reads the camera's settings from the cloud
 * stand-in's state (standin.CloudState, the settings the camera stand-in P2PWrapper keeps) for a
 * camera of the signed-in account, or answers null. SaveSettingByPaths keeps the fields of the
 * paths the app saves in those settings; rebooting through the cloud answers "failed" (-1).
 */
public class Setting {

    /** The profile of the camera deviceId, when token is the session of the camera's owner; else null. */
    public static Profile GetCurrentSetting(String deviceId, String did, String token, int timeout) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject device = ownCamera(state, deviceId, token);
            if (device == null) {
                return null;
            }
            try {
                Profile profile = new Profile();
                fill(profile, P2PWrapper.cameraSettings(state, device.optString("deviceid")));
                CloudState.save(state);
                return profile;
            } catch (JSONException | ReflectiveOperationException e) {
                throw new IllegalStateException("camera settings unreadable", e);
            }
        }
    }

    /** The camera deviceId in the state's device list when token is its owner's session; else null. */
    private static JSONObject ownCamera(JSONObject state, String deviceId, String token) {
        JSONObject user = state == null ? null : CloudState.findAccount(state, "token", token);
        return user == null ? null : LeCam.ownDevice(state, user, deviceId);
    }

    /**
     * Sets each public field of target from the value of the same name in json (case ignored), or
     * else from the name without its type letter (iValueId from "valueId", as the camera's
     * messages name them).
     */
    private static void fill(Object target, JSONObject json) throws ReflectiveOperationException {
        for (Field f : target.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object value = null;
            String name = f.getName();
            String bare = name.length() > 1 && Character.isLowerCase(name.charAt(0))
                    && Character.isUpperCase(name.charAt(1))
                    ? Character.toLowerCase(name.charAt(1)) + name.substring(2) : null;
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equalsIgnoreCase(name) || (value == null && key.equalsIgnoreCase(bare))) {
                    value = json.opt(key);
                }
            }
            if (value != null && value != JSONObject.NULL) {
                f.set(target, convert(f.getType(), value, f.get(target)));
            }
        }
    }

    private static Object convert(Class<?> type, Object value, Object current) throws ReflectiveOperationException {
        if (type == int.class) {
            return value instanceof Number ? ((Number) value).intValue()
                    : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : Integer.parseInt(value.toString());
        } else if (type == boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.parseBoolean(value.toString());
        } else if (type == String.class) {
            return value.toString();
        } else if (type.isArray() && value instanceof JSONArray) {
            JSONArray list = (JSONArray) value;
            Object array = Array.newInstance(type.getComponentType(), list.length());
            for (int i = 0; i < list.length(); i++) {
                Array.set(array, i, convert(type.getComponentType(), list.opt(i), null));
            }
            return array;
        } else if (value instanceof JSONObject) {
            Object nested = current != null ? current : type.getConstructor().newInstance();
            fill(nested, (JSONObject) value);
            return nested;
        }
        return current;
    }

    /** Profile fields by save path, as the app's callers send them: 59 the fisheye install
     * position, 84 where the timeline plays from (1 cloud, 2 storage card). */
    private static final String[][] PATHS = {{"59", "iFisheyeInstallPos"}, {"84", "iViewTimeline"}};

    /**
     * Saves the profile's fields of the given paths into the settings of the camera deviceId, when
     * token is its owner's session: 0, or -1 for another camera or an unknown path. Where the
     * timeline plays from is also the camera's entry in the cloud's device list ("viewTimeline").
     */
    public static int SaveSettingByPaths(String deviceId, String token, int[] paths, Profile profile,
                                         String clientId, String timestamp, int timeout) {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject device = ownCamera(state, deviceId, token);
            if (device == null) {
                return -1;
            }
            try {
                JSONObject settings = P2PWrapper.cameraSettings(state, device.optString("deviceid"));
                for (int path : paths) {
                    String field = null;
                    for (String[] row : PATHS) {
                        field = row[0].equals(String.valueOf(path)) ? row[1] : field;
                    }
                    if (field == null) {
                        return -1;
                    }
                    Object value = Profile.class.getField(field).get(profile);
                    settings.put(field, value);
                    if (path == 84) {
                        device.getJSONObject("settingValues").put("viewTimeline", String.valueOf(value));
                    }
                }
                CloudState.save(state);
                return 0;
            } catch (JSONException | ReflectiveOperationException e) {
                throw new IllegalStateException("camera settings not saved", e);
            }
        }
    }

    public static int RebootDevice(String deviceId, String token) {
        return -1;
    }
}
