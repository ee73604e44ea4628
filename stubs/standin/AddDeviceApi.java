/*
 * Part of the cloud stand-in (see CloudServer): the paths of adding cameras and IoT devices, answered from CloudState.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class AddDeviceApi {
    private AddDeviceApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            default:
                return null;
        }
    }
}
