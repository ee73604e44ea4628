/*
 * Part of the cloud stand-in (see CloudServer): the update server's camera firmware check, answered
 * from CloudState. A device's "firmware" and "embedded_app" (absent: 1.0) are the versions of its
 * firmware (service type 1) and embedded app (type 2); its "firmware_update" ({"version", "force"};
 * absent: its firmware is the newest) names the newer firmware offered to it; "force" makes the update one that must be taken.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FirmwareApi {
    private FirmwareApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/auto-update/app/checkDeviceUpdate": {
                // One entry per asked camera: updateType 0 none, 1 may be had, 2 must be taken.
                JSONObject info = new JSONObject();
                JSONArray asked = req.optJSONArray("devices");
                JSONArray devices = state.getJSONArray("devices");
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    String id = asked.getJSONObject(i).optString("deviceId");
                    for (int j = 0; j < devices.length(); j++) {
                        JSONObject device = devices.getJSONObject(j);
                        if (!device.optString("deviceid").equalsIgnoreCase(id)) {
                            continue;
                        }
                        JSONObject update = device.optJSONObject("firmware_update");
                        JSONObject entry = new JSONObject().put("serviceType", 1).put("updateType", 0)
                                .put("currentServiceVersion", new JSONObject().put("1", device.optString("firmware", "1.0"))
                                        .put("2", device.optString("embedded_app", "1.0")));
                        if (update != null) {
                            entry.put("updateType", update.optBoolean("force") ? 2 : 1)
                                    .put("newServiceVersion", update.optString("version"))
                                    .put("url", "https://firmware.invalid/" + update.optString("version") + ".bin")
                                    .put("checksum", Integer.toHexString(update.optString("version").hashCode()));
                        }
                        info.put(id, entry);
                    }
                }
                return new JSONObject().put("failflag", 0).put("failmsg", "").put("updateInfo", info);
            }
            default:
                return null;
        }
    }
}
