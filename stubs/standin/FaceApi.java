/*
 * Part of the cloud stand-in (see CloudServer): the paths of known faces, answered from CloudState.
 * The faces are kept in the state under "faces" ({deviceid: [{personid, facename, picurl, status,
 * needrecord}]}); the ESD stand-in (com.arcsoft.esd.LeCam) lists, renames and removes them, and
 * registerFace is what the camera does when it has learnt a new face. The face cloud
 * (/algCloud/services, cloud.AlgCloudManager) keeps with each person "features", the face samples
 * the cameras took of them that wait to be confirmed, and "registered", how many were confirmed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class FaceApi {
    /** The face cloud's result codes ("algcErr"). */
    private static final int NO_ACCESS = 401;
    private static final int NOT_FOUND = 404;
    /** The face cloud's access tokens given out while it runs. */
    private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<String>());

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
            String personId = registerFace(state, deviceId);
            CloudState.save(state);
            return personId;
        }
    }

    /** registerFace in the state given, which the caller saves. */
    public static String registerFace(JSONObject state, String deviceId) throws JSONException {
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
        return personId;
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

    /** Answers a face cloud request: path is the part after /algCloud/services. */
    static void algCloud(HttpExchange exchange, String path, String body) throws IOException {
        String reply;
        try {
            reply = algAnswer(path, exchange.getRequestHeaders().getFirst("accessToken"),
                    exchange.getRequestHeaders().getFirst("userid"), exchange.getRequestHeaders().getFirst("personid"), body).toString();
        } catch (JSONException e) {
            reply = "{\"algcErr\":400}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject algAnswer(String path, String token, String userId, String personId, String body)
            throws JSONException {
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            if ("/authorize".equals(path)) {
                JSONObject req = new JSONObject(body);
                if (!"FR".equals(req.optString("scope")) || req.optString("appID").isEmpty()) {
                    return new JSONObject().put("algcErr", NO_ACCESS);
                }
                token = UUID.randomUUID().toString();
                TOKENS.add(token);
                return new JSONObject().put("accessToken", token);
            }
            if (!TOKENS.contains(token)) {
                return new JSONObject().put("algcErr", NO_ACCESS);
            }
            JSONObject person = person(state, userId, personId);
            if (person == null) {
                return new JSONObject().put("algcErr", NOT_FOUND);
            }
            JSONArray samples = person.optJSONArray("features") == null ? new JSONArray() : person.getJSONArray("features");
            int registered = person.optInt("registered");
            if ("/facerecognize/personinfo".equals(path)) {
                JSONArray features = new JSONArray();
                for (int i = 0; i < samples.length(); i++) {
                    features.put(new JSONObject().put("fid", samples.getString(i)).put("flag", 1));
                }
                return new JSONObject().put("count", registered + samples.length()).put("registerCount", registered)
                        .put("updateCount", samples.length()).put("improve", samples.length()).put("features", features);
            }
            boolean confirm = "/facerecognize/confirmfeatures".equals(path);
            List<String> fids = new ArrayList<String>();
            if (confirm) {
                JSONArray given = new JSONObject(body).getJSONArray("fids");
                for (int i = 0; i < given.length(); i++) {
                    fids.add(given.getString(i));
                }
            } else if (path.startsWith("/facerecognize/deletefeatures/")) {
                fids.addAll(Arrays.asList(path.substring("/facerecognize/deletefeatures/".length()).split(",")));
            } else {
                return new JSONObject().put("algcErr", NOT_FOUND);
            }
            // Every sample named must be one of the person's.
            JSONArray left = new JSONArray();
            for (int i = 0; i < samples.length(); i++) {
                if (!fids.contains(samples.getString(i))) {
                    left.put(samples.getString(i));
                }
            }
            if (samples.length() - left.length() != fids.size()) {
                return new JSONObject().put("algcErr", NOT_FOUND);
            }
            person.put("features", left).put("registered", registered + (confirm ? fids.size() : 0));
            CloudState.save(state);
            return new JSONObject().put("algcErr", 0);
        }
    }

    /** The person personId known to a camera of the account userId, or null. */
    private static JSONObject person(JSONObject state, String userId, String personId) {
        JSONArray devices = state.optJSONArray("devices");
        JSONObject faces = state.optJSONObject("faces");
        for (int i = 0; faces != null && devices != null && i < devices.length(); i++) {
            JSONArray list = devices.optJSONObject(i).optString("unifiedId").equals(userId)
                    ? faces.optJSONArray(devices.optJSONObject(i).optString("deviceid")) : null;
            for (int j = 0; list != null && j < list.length(); j++) {
                if (list.optJSONObject(j).optString("personid").equals(personId)) {
                    return list.optJSONObject(j);
                }
            }
        }
        return null;
    }
}
