/*
 * Part of the cloud stand-in (see CloudServer): the paths of a camera's recorded clips in cloud
 * storage (the file list, rename, delete and the delete of several), answered from the state's "clips": one entry per
 * clip with the camera ("did", the camera's device id), its owner ("unifiedId") and the fields the
 * file list gives. The state gets two clips of the seed's front door camera when it has none.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RecordApi {
    private static final int NO_FILE = 30001;

    private RecordApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/core/v1/file/list": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                // The owner's clips, of one camera when device_id is given, after last_id, a page at a time.
                JSONArray clips = clips(state);
                String last = req.optString("last_id");
                int size = req.optInt("page_size", 500);
                JSONArray list = new JSONArray();
                boolean after = last.isEmpty();
                boolean more = false;
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject clip = clips.getJSONObject(i);
                    if (!clip.optString("unifiedId").equals(account.optString("unified_id"))
                            || !req.optString("device_id", clip.optString("did")).equals(clip.optString("did"))) {
                        continue;
                    }
                    if (!after) {
                        after = clip.optString("fileId").equals(last);
                    } else if (list.length() == size) {
                        more = true;
                    } else {
                        list.put(new JSONObject(clip.toString()).put("downloadServer", "127.0.0.1:" + System.getProperty("standin.cloud.port", "18080")));
                    }
                }
                return new JSONObject().put("list", list).put("hasMore", String.valueOf(more));
            }
            case "/core/v1/file/rename":
            case "/core/v1/file/delete": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                JSONArray clips = clips(state);
                for (int i = 0; i < clips.length(); i++) {
                    JSONObject clip = clips.getJSONObject(i);
                    if (clip.optString("fileId").equals(req.optString("fileId"))
                            && clip.optString("unifiedId").equals(account.optString("unified_id"))) {
                        if (path.endsWith("rename")) {
                            clip.put("fileName", req.optString("name"));
                        } else {
                            clips.remove(i);
                        }
                        return CloudServer.result(CloudServer.OK);
                    }
                }
                return CloudServer.result(NO_FILE).put("error", "no such file");
            }
            case "/lecam/v1/event/delete": {
                // Several clips at once: their ids, comma separated.
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                java.util.List<String> ids = java.util.Arrays.asList(req.optString("event_ids").split(","));
                JSONArray clips = clips(state);
                for (int i = clips.length() - 1; i >= 0; i--) {
                    JSONObject clip = clips.getJSONObject(i);
                    if (ids.contains(clip.optString("fileId")) && clip.optString("unifiedId").equals(account.optString("unified_id"))) {
                        clips.remove(i);
                    }
                }
                return CloudServer.result(CloudServer.OK);
            }
            default:
                return null;
        }
    }

    /** The state's clips, two of the front door camera put in first when there are none. */
    private static JSONArray clips(JSONObject state) throws JSONException {
        JSONArray clips = state.optJSONArray("clips");
        if (clips == null) {
            clips = new JSONArray();
            long day = 1765800000000L;
            String[] names = {"Porch visitor.mp4", "Parcel delivered.mp4"};
            for (int i = 0; i < names.length; i++) {
                clips.put(new JSONObject().put("fileId", String.valueOf(5001 + i)).put("did", "xxxxS_00a0b1c2d3e4")
                        .put("unifiedId", "100001").put("fileName", names[i]).put("fileType", 100).put("uploadStatus", 1)
                        .put("size", 2048000 + i * 1024000).put("createTime", day + i * 3600000L)
                        .put("fileTime", day + i * 3600000L).put("duration", String.valueOf(30 + i * 15))
                        .put("path", "/clips/" + (5001 + i) + ".mp4").put("version", 1));
            }
            state.put("clips", clips);
        }
        return clips;
    }
}
