/*
 * Part of the cloud stand-in (see CloudServer): the paths of the account pages, answered from CloudState.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
