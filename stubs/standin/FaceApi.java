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

    /** The picture that path ("/face/v1/picture/<personid>/<n>.png", the picurl LeCam.FaceUpdatePic
     * gives) names, as PNG bytes; null when the person has none. */
    public static byte[] picture(String path) {
        String[] parts = path.split("/");
        if (parts.length < 5 || !path.startsWith("/face/v1/picture/")) {
            return null;
        }
        JSONObject faces = CloudState.load().optJSONObject("faces");
        for (java.util.Iterator<String> it = faces == null ? null : faces.keys(); it != null && it.hasNext(); ) {
            JSONArray list = faces.optJSONArray(it.next());
            for (int i = 0; i < list.length(); i++) {
                String hex = list.optJSONObject(i).optString("picture");
                if (list.optJSONObject(i).optString("personid").equals(parts[4]) && !hex.isEmpty()) {
                    byte[] png = new byte[hex.length() / 2];
                    for (int j = 0; j < png.length; j++) {
                        png[j] = (byte) Integer.parseInt(hex.substring(2 * j, 2 * j + 2), 16);
                    }
                    return png;
                }
            }
        }
        return null;
    }
}
