/*
 * Part of the cloud stand-in (see CloudServer): the stand-in camera being set up, kept in CloudState.
 * A new camera reads the setup text the app hands it (its Wi-Fi QR code or smart-link message),
 * joins that Wi-Fi when it is the state's "home_network" (its ssid and password) and binds itself
 * to the account the text names, coming online in that account's cameras (state "devices"). The
 * state's "setup_device", when there, tells what is being set up: {"kind":"gateway"} an IoT
 * gateway, which joins the account's gateways (state "iot_devices"); other fields are the camera's
 * own (e.g. the "comment" of a fisheye camera, the "mac" its label shows, which a wired camera
 * is scanned by). It joins once: joined, it leaves "setup_device", and a later setup is of a
 * plain camera.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.TimeZone;

public final class AddDeviceApi {
    private AddDeviceApi() {
    }

    /**
     * The stand-in camera reads setupText, the JSON the app's setup QR code or smart link carries
     * (account, token, ssid, name ...). When the token is the account's password, session token
     * or short token, the camera is bound to that account and online; returns its device id, else null.
     */
    public static String cameraJoins(String setupText) throws JSONException {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if (state == null) {
                return null;
            }
            JSONObject setup = new JSONObject(setupText);
            JSONObject account = CloudState.findByName(state, setup.optString("account"));
            String token = setup.optString("token");
            JSONObject home = state.optJSONObject("home_network");
            if (home == null || !home.optString("ssid").equals(setup.optString("ssid"))
                    || !home.optString("password").equals(setup.optString("password"))) {
                // The camera cannot join that network, so it never reaches the cloud.
                return null;
            }
            if (account == null || token.isEmpty() || !token.equals(account.optString("password"))
                    && !token.equals(account.optString("token")) && !token.equals(account.optString("short_token"))) {
                return null;
            }
            JSONObject inHand = state.optJSONObject("setup_device");
            String id;
            if (inHand != null && "gateway".equals(inHand.optString("kind"))) {
                // Numbered past the highest IoT device id, as a sensor is; its MAC ends in its number from the first.
                JSONArray iot = state.getJSONArray("iot_devices");
                long number = CloudState.nextId(iot, "deviceId", IotApi.FIRST_ID);
                id = String.format("a1b2c3d4%04x", number - IotApi.FIRST_ID);
                iot.put(new JSONObject().put("unifiedId", account.optString("unified_id")).put("deviceId", number)
                        .put("sdMac", id).put("gwMac", id).put("sdName", "Gateway " + id.substring(8))
                        .put("deviceTypeCode", "1000").put("sdStatus", 1).put("onlineStatus", 1));
            } else {
                JSONObject camera = addCamera(state, account, setup.optString("name"));
                for (Iterator<String> keys = inHand != null ? inHand.keys() : new JSONObject().keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    camera.put(key, inHand.get(key));
                }
                id = camera.getString("deviceid");
            }
            // The camera in hand has joined: a later setup is of another camera.
            state.remove("setup_device");
            CloudState.save(state);
            return id;
        }
    }

    /** The answer for a label that is no camera's. */
    private static final int NO_CAMERA = 11013;

    /**
     * A wired camera, scanned from its label (mac), binds itself to the account whose short token
     * the app sends: 0 when it is (or was already) that account's, 5019 with the owner's mobile
     * number (or email) when another account holds it, 10008 for an unknown token, NO_CAMERA when the label is
     * neither a known camera's nor that of the camera being set up.
     */
    public static int wiredCameraBinds(String shortToken, String mac, StringBuilder owner) throws JSONException {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONObject account = state == null ? null : CloudState.findAccount(state, "short_token", shortToken);
            if (account == null) {
                return 10008;
            }
            JSONArray devices = state.getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.getJSONObject(i);
                if (mac.equalsIgnoreCase(device.optString("mac"))) {
                    JSONObject holder = CloudState.findAccount(state, "unified_id", device.optString("unifiedId"));
                    if (holder == null || holder == account) {
                        return 0;
                    }
                    // The mobile number as the app reads it, a mainland one of 11 digits: without the country code.
                    owner.append(holder.optString("mobile").isEmpty() ? holder.optString("email")
                            : holder.optString("mobile").replaceFirst("^\\+86", ""));
                    return 5019;
                }
            }
            JSONObject inHand = state.optJSONObject("setup_device");
            if (inHand == null || !mac.equalsIgnoreCase(inHand.optString("mac"))) {
                return NO_CAMERA;
            }
            addCamera(state, account, "").put("mac", mac);
            state.remove("setup_device");
            CloudState.save(state);
            return 0;
        }
    }

    /** A new camera of the account, online, with the seed cameras' fields. */
    private static JSONObject addCamera(JSONObject state, JSONObject account, String name) throws JSONException {
        int did = 1000;
        JSONArray devices = state.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            did = Math.max(did, devices.getJSONObject(i).optInt("did"));
        }
        did++;
        String id = String.format("xxxxS_00a0b1c2%04x", did);
        JSONObject camera = new JSONObject().put("deviceid", id).put("unifiedId", account.optString("unified_id"))
                .put("productkey", state.getJSONObject("product").optString("key"))
                .put("devicename", name.isEmpty() ? "Camera " + id.substring(id.length() - 4) : name)
                .put("did", String.valueOf(did)).put("modelId", "C10").put("onlineStatus", "available")
                .put("deviceStatus", "On").put("timeZone", TimeZone.getDefault().getID())
                .put("settingValues", new JSONObject().put("description", "audio=1,update=0").put("model", "C10")
                    .put("viewTimeline", "1"))
                .put("supportValues", new JSONObject().put("sdCard", "1").put("fullDuplexTalk", "0")
                    .put("liveCtrl", "0").put("webSocket", "0").put("personStatus", "0")
                    .put("viewTimeline", "1").put("wifiNetWork", "1").put("opticalZoom", "0"));
        devices.put(camera);
        return camera;
    }
}
