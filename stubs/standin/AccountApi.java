/*
 * Part of the cloud stand-in (see CloudServer): the paths of the account pages, answered from CloudState.
 * A closed account takes along all that names it as owner (cameras with their events, faces and settings,
 * IoT gateways and sensors, clips, images and push registrations) and the shares of its cameras and to it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

final class AccountApi {
    private AccountApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/core/v1/user/close": {
                // The account named as at login (email or mobile) is closed when its password is given.
                JSONObject account = CloudState.findByName(state, req.optString("email"));
                if (account == null) {
                    return CloudServer.result(CloudServer.NO_USER);
                }
                if (!account.optString("password").equals(req.optString("password"))) {
                    return CloudServer.result(CloudServer.WRONG_PASSWORD);
                }
                // All it owns goes with it (a camera with its events, faces and settings, a phone's push
                // registration), and the shares of its cameras and to it.
                String id = account.optString("unified_id");
                JSONArray shares = state.optJSONArray("shares");
                for (int i = shares == null ? -1 : shares.length() - 1; i >= 0; i--) {
                    JSONObject share = shares.getJSONObject(i);
                    if (share.optString("owner").equals(id) || CloudState.findByName(state, share.optString("email")) == account) {
                        shares.remove(i);
                    }
                }
                Set<String> cameras = new HashSet<>();
                for (String list : new String[] {"devices", "iot_devices", "clips", "images", "push_devices"}) {
                    JSONArray entries = state.optJSONArray(list);
                    for (int i = entries == null ? -1 : entries.length() - 1; i >= 0; i--) {
                        JSONObject entry = entries.getJSONObject(i);
                        if (entry.optString("unifiedId").equals(id) || entry.optString("unified_id").equals(id)) {
                            cameras.add(entry.optString("deviceid"));
                            entries.remove(i);
                        }
                    }
                }
                for (String camera : cameras) {
                    for (String map : new String[] {"faces", "camera_settings"}) {
                        if (state.optJSONObject(map) != null) {
                            state.getJSONObject(map).remove(camera);
                        }
                    }
                }
                JSONArray events = state.optJSONArray("events");
                for (int i = events == null ? -1 : events.length() - 1; i >= 0; i--) {
                    if (cameras.contains(events.getJSONObject(i).optString("did"))) {
                        events.remove(i);
                    }
                }
                JSONArray accounts = state.getJSONArray("accounts");
                for (int i = 0; i < accounts.length(); i++) {
                    if (accounts.getJSONObject(i) == account) {
                        accounts.remove(i);
                    }
                }
                return CloudServer.result(CloudServer.OK);
            }
            case "/core/v1/auth/bind": {
                // The signed-in account takes the mobile number the check code was sent to.
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN);
                }
                String mobile = req.optString("mobile");
                JSONObject owner = CloudState.findAccount(state, "mobile", mobile);
                if (owner != null && owner != account) {
                    return CloudServer.result(CloudServer.PHONE_TAKEN);
                }
                JSONObject codes = state.getJSONObject("check_codes");
                if (!req.optString("check_code").equals(codes.optString(mobile, null))) {
                    return CloudServer.result(CloudServer.WRONG_CODE);
                }
                codes.remove(mobile);
                account.put("mobile", mobile);
                return CloudServer.result(CloudServer.OK);
            }
            default:
                return null;
        }
    }
}
