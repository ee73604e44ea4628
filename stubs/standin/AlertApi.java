/*
 * Part of the cloud stand-in (see CloudServer): the paths of the alerts panel (the cameras' motion and
 * sound alerts), answered from CloudState's "alerts".
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class AlertApi {
    private AlertApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            default:
                return null;
        }
    }
}
