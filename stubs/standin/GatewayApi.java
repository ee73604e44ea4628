/*
 * Part of the cloud stand-in (see CloudServer): arming and disarming an IoT gateway from the camera
 * list, kept on the gateway (deviceTypeCode "1000") among CloudState's "iot_devices" as its
 * "defence" (0 armed, 1 disarmed), which IotApi's gateway list reports. Answers are
 * {"code","msg"} as IotApi's.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GatewayApi {
    private GatewayApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        if (!path.equals("/iot/v1/device/defense.json")) {
            return null;
        }
        JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
        if (account == null) {
            return answer(CloudServer.BAD_TOKEN, "invalid token");
        }
        JSONArray devices = state.optJSONArray("iot_devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            // Type 1: a gateway of this account, by its MAC.
            if (device.optString("unifiedId").equals(account.optString("unified_id")) && req.optInt("type") == 1
                    && "1000".equals(device.optString("deviceTypeCode")) && device.optString("sdMac").equals(req.optString("mac"))) {
                device.put("defence", req.optInt("defense"));
                return answer(CloudServer.OK, "");
            }
        }
        return answer(404, "no such gateway: " + req.optString("mac"));
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", String.valueOf(code)).put("msg", msg);
    }
}
