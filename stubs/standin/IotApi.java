/*
 * Part of the cloud stand-in (see CloudServer): the IoT service paths of the device-manage page
 * (gateways and their sensors), answered from CloudState. The state's "iot_devices" holds them,
 * each with its owner's "unifiedId" and the fields the app reads (sdMac, gwMac, sdName,
 * deviceTypeCode "1000" for a gateway, sdStatus). Answers are {"code","msg","data"}, code "0" on
 * success; "data" is the JSON text the app parses.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IotApi {
    private IotApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/iot/v1/device/list.json": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return answer(CloudServer.BAD_TOKEN, "invalid token");
                }
                JSONArray list = new JSONArray();
                JSONArray devices = devices(state);
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject device = devices.getJSONObject(i);
                    if (device.optString("unifiedId").equals(account.optString("unified_id"))) {
                        JSONObject out = new JSONObject(device.toString());
                        out.remove("unifiedId");
                        list.put(out);
                    }
                }
                return answer(CloudServer.OK, "").put("data", list.toString());
            }
            case "/iot/v1/device/delete.json": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return answer(CloudServer.BAD_TOKEN, "invalid token");
                }
                // Type 1 deletes a gateway, and the sensors bound to it go with it; type 0 one sensor.
                String mac = req.optString("mac");
                boolean gateway = req.optInt("type") == 1;
                JSONArray devices = devices(state);
                int removed = 0;
                for (int i = devices.length() - 1; i >= 0; i--) {
                    JSONObject device = devices.getJSONObject(i);
                    boolean mine = device.optString("unifiedId").equals(account.optString("unified_id"));
                    boolean isGateway = "1000".equals(device.optString("deviceTypeCode"));
                    if (mine && (mac.equals(device.optString("sdMac")) && isGateway == gateway
                            || gateway && !isGateway && mac.equals(device.optString("gwMac")))) {
                        devices.remove(i);
                        removed++;
                    }
                }
                return removed > 0 ? answer(CloudServer.OK, "") : answer(404, "no such device: " + mac);
            }
            default:
                return null;
        }
    }

    private static JSONArray devices(JSONObject state) throws JSONException {
        if (!state.has("iot_devices")) {
            state.put("iot_devices", new JSONArray());
        }
        return state.getJSONArray("iot_devices");
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", String.valueOf(code)).put("msg", msg);
    }
}
