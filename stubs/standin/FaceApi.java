/*
 * Part of the cloud stand-in (see CloudServer): the paths of known faces, answered from CloudState.
 * The faces are kept in the state under "faces" ({deviceid: [{personid, facename, picurl, status,
 * needrecord}]}); the ESD stand-in (com.arcsoft.esd.LeCam) lists, renames and removes them, and
 * registerFace is what the camera does when it has learnt a new face.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class FaceApi {
    private FaceApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            default:
                return null;
        }
    }

    /** The camera deviceId has registered the face in view: a new person, unnamed, recognised
     * and recorded; returns its id. */
    public static String registerFace(String deviceId) throws JSONException {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if (!state.has("faces")) {
                state.put("faces", new JSONObject());
            }
            JSONObject faces = state.getJSONObject("faces");
            if (!faces.has(deviceId)) {
                faces.put(deviceId, new JSONArray());
            }
            String personId = UUID.randomUUID().toString().replace("-", "");
            faces.getJSONArray(deviceId).put(new JSONObject().put("personid", personId).put("facename", "")
                    .put("picurl", "").put("status", 0).put("needrecord", true));
            CloudState.save(state);
            return personId;
        }
    }
}
