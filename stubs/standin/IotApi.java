/*
 * Part of the cloud stand-in (see CloudServer): the IoT service paths of the device-manage page
 * (gateways and their sensors), answered from CloudState. The state's "iot_devices" holds them,
 * each with its owner's "unifiedId" and the fields the app reads (sdMac, gwMac, sdName,
 * deviceTypeCode "1000" for a gateway, sdStatus). Answers are {"code","msg","data"}, code "0" on
 * success; "data" is the JSON text the app parses. The add-sensor paths stand in for the gateway
 * too: told to pair (sd/add), an online gateway of the account hears the new sensor at once (the
 * user has pressed its SET button as the app asked) and it joins the gateway's list; an offline
 * gateway cannot pair. It also serves the smart-suite pages of a gateway's sensors (see page).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class IotApi {
    private static final int GATEWAY_OFFLINE = 20010;
    /** The id of the first IoT device; a new one is numbered past the highest. */
    static final long FIRST_ID = 2001;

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
            case "/iot/v1/gw/list.json": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return answer(CloudServer.BAD_TOKEN, "invalid token");
                }
                JSONArray list = new JSONArray();
                for (JSONObject gateway : owned(state, account, true, null)) {
                    list.put(new JSONObject().put("gwMac", gateway.optString("sdMac")).put("gwName", gateway.optString("sdName"))
                            .put("online", gateway.optInt("onlineStatus")).put("defense", gateway.optInt("defence"))
                            .put("modelId", gateway.optString("modelId")));
                }
                return answer(CloudServer.OK, "").put("data", list.toString());
            }
            case "/iot/v1/sd/list.json": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return answer(CloudServer.BAD_TOKEN, "invalid token");
                }
                JSONArray list = new JSONArray();
                for (JSONObject sensor : owned(state, account, false, req.optString("gwMac"))) {
                    JSONObject out = new JSONObject(sensor.toString());
                    out.remove("unifiedId");
                    list.put(out);
                }
                return answer(CloudServer.OK, "").put("data", list.toString());
            }
            case "/iot/v1/sd/add.json": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return answer(CloudServer.BAD_TOKEN, "invalid token");
                }
                String gwMac = req.optString("gwMac");
                List<JSONObject> gateway = owned(state, account, true, gwMac);
                if (gateway.isEmpty()) {
                    return answer(404, "no such gateway: " + gwMac);
                }
                if (gateway.get(0).optInt("onlineStatus") != 1) {
                    return answer(GATEWAY_OFFLINE, "gateway offline: " + gwMac);
                }
                JSONArray devices = devices(state);
                long id = CloudState.nextId(devices, "deviceId", FIRST_ID);
                String sdMac = String.format("%012x", 0x0c0d0e0f0000L + id);
                devices.put(new JSONObject().put("unifiedId", account.optString("unified_id")).put("deviceId", id)
                        .put("sdMac", sdMac).put("gwMac", gwMac).put("sdName", "Sensor " + sdMac.substring(8))
                        .put("deviceTypeCode", req.optString("deviceTypeCode")).put("sdStatus", 1).put("onlineStatus", 1));
                return answer(CloudServer.OK, "");
            }
            default:
                return null;
        }
    }

    /**
     * The smart-suite pages (HTML body): /iot/allDevice, posted with the token and the gateway's MAC,
     * names that gateway's sensors of the signed-in account, a tap on one sending the app
     * "detail:click" with its MAC and name; /iot/deviceDetail names the sensor of the MAC given (the
     * app gives no token) and its Remove, posted back, deletes the sensor and sends "device:removed".
     */
    static String page(String path, JSONObject req) throws JSONException {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if ("/iot/allDevice".equals(path)) {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return "<p>Signed out: log in again.</p>";
                }
                StringBuilder html = new StringBuilder("<h1>Sensors</h1>");
                for (JSONObject sensor : owned(state, account, false, req.optString("gatewayMac"))) {
                    String message = new JSONObject().put("action", "detail:click").put("deviceMac", sensor.optString("sdMac"))
                            .put("deviceName", sensor.optString("sdName")).toString();
                    html.append("<p><button onclick='WebViewJavascriptBridge.send(")
                            .append(JSONObject.quote(message).replace("&", "&amp;").replace("'", "&#39;"))
                            .append(")'>").append(sensor.optString("sdName")).append("</button></p>");
                }
                return html.toString();
            }
            JSONArray devices = devices(state);
            for (int i = 0; i < devices.length(); i++) {
                JSONObject sensor = devices.getJSONObject(i);
                if ("1000".equals(sensor.optString("deviceTypeCode"))
                        || !sensor.optString("sdMac").equalsIgnoreCase(req.optString("mac"))) {
                    continue;
                }
                if (!req.has("remove")) {
                    return "<h1>" + sensor.optString("sdName") + "</h1><form method=\"post\" action=\"deviceDetail\">"
                            + "<input type=\"hidden\" name=\"mac\" value=\"" + sensor.optString("sdMac") + "\">"
                            + "<button name=\"remove\" value=\"1\">Remove</button></form>";
                }
                devices.remove(i);
                CloudState.save(state);
                // The bridge is there once the page has loaded.
                return "<p>" + sensor.optString("sdName") + " removed.</p><script>document.addEventListener('WebViewJavascriptBridgeReady',"
                        + " function () { WebViewJavascriptBridge.send('{\"action\":\"device:removed\"}'); });</script>";
            }
            return "<p>No such sensor.</p>";
        }
    }

    /** The account's gateways (or sensors) with that gateway mac (any, when null). */
    private static List<JSONObject> owned(JSONObject state, JSONObject account, boolean gateways, String gwMac)
            throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray devices = devices(state);
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.optString("unifiedId").equals(account.optString("unified_id"))
                    && "1000".equals(device.optString("deviceTypeCode")) == gateways
                    && (gwMac == null || gwMac.equalsIgnoreCase(device.optString("gwMac")))) {
                out.add(device);
            }
        }
        return out;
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
