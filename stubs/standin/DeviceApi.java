/*
 * Part of the cloud stand-in (see CloudServer): the paths of the account's cameras (its own and those shared with it, state "shares"), answered from CloudState.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.Iterator;

final class DeviceApi {
    private DeviceApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/lecam/service/device/getDeviceList": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return failed(CloudServer.BAD_TOKEN, "invalid token");
                }
                // The account's cameras and those shared with it (share status 3, a private share,
                // with the share's id); a deviceId asks for that one alone.
                JSONArray list = new JSONArray();
                JSONArray devices = state.getJSONArray("devices");
                JSONArray shares = state.optJSONArray("shares");
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject device = devices.getJSONObject(i);
                    String wanted = req.optString("deviceId");
                    if (!wanted.isEmpty() && !wanted.equalsIgnoreCase(device.optString("deviceid"))) {
                        continue;
                    }
                    if (device.optString("unifiedId").equals(account.optString("unified_id"))) {
                        list.put(listed(device));
                    }
                    for (int j = 0; shares != null && j < shares.length(); j++) {
                        JSONObject share = shares.getJSONObject(j);
                        if (share.optString("deviceid").equalsIgnoreCase(device.optString("deviceid"))
                                && CloudState.findByName(state, share.optString("email")) == account) {
                            list.put(listed(device).put("shareStatus", "3").put("shareid", share.optString("shareId")));
                        }
                    }
                }
                return failed(CloudServer.OK, "").put("devicelist", list);
            }
            default:
                return null;
        }
    }

    private static JSONObject failed(int flag, String msg) throws JSONException {
        return new JSONObject().put("failflag", String.valueOf(flag)).put("failmsg", msg);
    }

    /** A stored camera as the list gives it: the settings objects go as JSON text. */
    private static JSONObject listed(JSONObject device) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = device.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = device.get(key);
            out.put(key, value instanceof JSONObject ? value.toString() : value);
        }
        // The camera's storage region (its clips and timeline) is this stand-in as well.
        if (!out.has("region")) {
            out.put("region", InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + System.getProperty("standin.cloud.port", "18080"));
        }
        return out;
    }
}
