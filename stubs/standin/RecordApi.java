/*
 * Part of the cloud stand-in (see CloudServer): the paths of a camera's recorded clips in cloud
 * storage (the file list, rename, delete and the delete of several, a clip's shared link, the camera's
 * clip storage, and the clip's file itself, of its size in bytes), answered from the state's "clips":
 * one entry per clip with the camera ("did", the camera's device id), its owner ("unifiedId") and the
 * fields the file list gives (the seed has two of its front door camera).
 * A camera's timeline (its one storage region, its events and its recorded sections) is answered
 * from the state's "events": one entry per event with the camera ("did"), its type (1 motion,
 * 2 sound, 3 face), start and end; a recorded section spans each event (the seed has a motion and
 * a sound of the front door camera). A camera's highlights are
 * the periods of its events.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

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
                        list.put(new JSONObject(clip.toString()).put("downloadServer", "https://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080")));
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
                int i = ownClip(clips, account, req.optString("fileId"));
                if (i < 0) {
                    return CloudServer.result(NO_FILE).put("error", "no such file");
                }
                if (path.endsWith("rename")) {
                    clips.getJSONObject(i).put("fileName", req.optString("name"));
                } else {
                    clips.remove(i);
                }
                return CloudServer.result(CloudServer.OK);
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
            case "/lecam/v1/share/file": {
                // A link to one of the account's clips: the share is kept, and the same clip gets the same link.
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                JSONArray clips = clips(state);
                int i = ownClip(clips, account, req.optString("file_id"));
                if (i < 0) {
                    return CloudServer.result(NO_FILE).put("error", "no such file");
                }
                JSONObject clip = clips.getJSONObject(i);
                if (!clip.has("shareId")) {
                    clip.put("shareId", CloudServer.md5(clip.optString("fileId") + "&" + System.nanoTime()).substring(0, 12));
                }
                return CloudServer.result(CloudServer.OK).put("shareUrl", "https://127.0.0.1:"
                        + System.getProperty("standin.cloud.port", "18080") + "/share/" + clip.getString("shareId"));
            }
            case "/lecam/v1/clip/storage": {
                // The camera's clip storage in seconds: allowed (the camera's "clipStorageTime", two
                // hours unless set) and used by its clips.
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                JSONObject camera = camera(state, account, req.optString("device_id"));
                if (camera == null) {
                    return CloudServer.result(NO_FILE).put("error", "no such camera");
                }
                long used = 0;
                JSONArray clips = clips(state);
                for (int i = 0; i < clips.length(); i++) {
                    if (clips.getJSONObject(i).optString("did").equalsIgnoreCase(req.optString("device_id"))) {
                        used += clips.getJSONObject(i).optLong("duration");
                    }
                }
                return CloudServer.result(CloudServer.OK).put("deviceId", req.optString("device_id"))
                        .put("maxStorageTime", camera.optLong("clipStorageTime", 7200)).put("usedStorageTime", used);
            }
            case "/lecam/v1/clip/make": {
                // A clip of the camera's recording from start_time to end_time, named by the title:
                // one file for each recorded section (event) of the camera the range overlaps, cut
                // to the range; refused when none overlaps.
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                long start = req.optLong("start_time");
                long end = req.optLong("end_time");
                if (camera(state, account, req.optString("device_id")) == null) {
                    return CloudServer.result(NO_FILE).put("error", "no such camera");
                }
                JSONArray clips = clips(state);
                long id = 5001;
                for (int i = 0; i < clips.length(); i++) {
                    id = Math.max(id, clips.getJSONObject(i).optLong("fileId") + 1);
                }
                JSONArray made = new JSONArray();
                JSONArray events = events(state);
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    long from = Math.max(start, event.getLong("startTime"));
                    long to = Math.min(end, event.getLong("endTime"));
                    if (!event.optString("did").equals(req.optString("device_id")) || to <= from) {
                        continue;
                    }
                    long seconds = (to - from) / 1000;
                    clips.put(new JSONObject().put("fileId", String.valueOf(id)).put("did", req.optString("device_id"))
                            .put("unifiedId", account.optString("unified_id")).put("fileName", req.optString("title"))
                            .put("fileType", 100).put("uploadStatus", 1).put("size", seconds * 68266)
                            .put("createTime", System.currentTimeMillis()).put("fileTime", from)
                            .put("duration", String.valueOf(seconds)).put("path", "/clips/" + id + ".mp4").put("version", 1));
                    made.put(id++);
                }
                if (made.length() == 0) {
                    return CloudServer.result(NO_FILE).put("error", "nothing recorded then");
                }
                return CloudServer.result(CloudServer.OK).put("fileId", made);
            }
            case "/app/v1/region/list":
            case "/lecam/v1/event/list":
            case "/lecam/v5/event/list":
            case "/lecam/v1/section/list":
            case "/lecam/v3/section/list": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                if (camera(state, account, req.optString("device_id")) == null) {
                    return CloudServer.result(NO_FILE).put("error", "no such camera");
                }
                if (path.startsWith("/app/")) {
                    // One region, open since the camera's first event, kept by this server.
                    JSONObject region = new JSONObject().put("start_time", 0).put("end_time", 0)
                            .put("cds_url", "https://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080"))
                            .put("region", "standin").put("traffic_package", "0");
                    return CloudServer.result(CloudServer.OK).put("data", new JSONArray().put(region));
                }
                // The camera's events (or the sections recorded around them) that overlap the range,
                // newest first, before last_time when paging.
                long from = req.optLong("start_time");
                long to = req.optLong("last_time", req.optLong("end_time"));
                boolean sections = path.contains("section");
                JSONArray list = new JSONArray();
                JSONArray events = events(state);
                for (int i = events.length() - 1; i >= 0; i--) {
                    JSONObject event = events.getJSONObject(i);
                    if (!event.optString("did").equals(req.optString("device_id"))
                            || event.getLong("endTime") < from || event.getLong("startTime") >= to) {
                        continue;
                    }
                    JSONObject item = new JSONObject().put("c_key", event.optString("eventId"))
                            .put("startTime", event.getLong("startTime")).put("endTime", event.getLong("endTime"));
                    if (sections) {
                        item.put("sectionId", event.getLong("eventId"));
                    } else {
                        item.put("eventId", event.getLong("eventId")).put("eventType", event.getInt("eventType"))
                                .put("name", event.optString("name")).put("status", "1");
                    }
                    list.put(item);
                }
                return CloudServer.result(CloudServer.OK).put("deviceId", req.optString("device_id"))
                        .put("hasMore", false).put(sections ? "sections" : "events", list)
                        .put("downloadServer", "https://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080"));
            }
            case "/core/v2/highlights/generate": {
                // The highlights of a camera: the periods of its events, oldest first.
                JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
                }
                JSONArray highlights = new JSONArray();
                JSONArray events = events(state);
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (event.optString("did").equalsIgnoreCase(req.optString("device_id"))) {
                        highlights.put(new JSONObject().put("startTime", event.getLong("startTime")).put("endTime", event.getLong("endTime")));
                    }
                }
                return CloudServer.result(CloudServer.OK).put("highlights", highlights);
            }
            default:
                return null;
        }
    }

    /** Sends a clip's file for /core/v1/file/download (token and fileId in the query): as many bytes as
     * the clip's size, from the first byte a Range asks for; false for other paths. A client that
     * stops reading (a paused download) ends the sending. */
    static boolean download(HttpExchange exchange, String path) throws IOException {
        if (!"/core/v1/file/download".equals(path)) {
            return false;
        }
        java.util.Map<String, String> query = new java.util.HashMap<String, String>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject state = CloudState.load();
        JSONObject account = CloudState.findAccount(state, "token", query.get("token"));
        long size = -1;
        try {
            JSONArray clips = clips(state);
            for (int i = 0; account != null && i < clips.length(); i++) {
                JSONObject clip = clips.getJSONObject(i);
                if (clip.optString("fileId").equals(query.get("fileId"))
                        && clip.optString("unifiedId").equals(account.optString("unified_id"))) {
                    size = clip.optLong("size");
                }
            }
        } catch (JSONException e) {
            size = -1;
        }
        if (size < 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return true;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        long from = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
        // At about two megabytes a second, as a camera's cloud might send it.
        try (OutputStream os = exchange.getResponseBody()) {
            byte[] chunk = new byte[8192];
            for (long left = size - from; left > 0; left -= chunk.length) {
                os.write(chunk, 0, (int) Math.min(chunk.length, left));
                Thread.sleep(4);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /** The account's camera with that device id, or null. */
    private static JSONObject camera(JSONObject state, JSONObject account, String deviceId) throws JSONException {
        JSONArray devices = state.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.optString("deviceid").equalsIgnoreCase(deviceId)
                    && device.optString("unifiedId").equals(account.optString("unified_id"))) {
                return device;
            }
        }
        return null;
    }

    /** The state's events (an empty list put in when it has none). */
    private static JSONArray events(JSONObject state) throws JSONException {
        if (!state.has("events")) {
            state.put("events", new JSONArray());
        }
        return state.getJSONArray("events");
    }

    /** The position in clips of the account's clip with that file id, or -1. */
    private static int ownClip(JSONArray clips, JSONObject account, String fileId) throws JSONException {
        for (int i = 0; i < clips.length(); i++) {
            JSONObject clip = clips.getJSONObject(i);
            if (clip.optString("fileId").equals(fileId) && clip.optString("unifiedId").equals(account.optString("unified_id"))) {
                return i;
            }
        }
        return -1;
    }

    /** The state's clips (an empty list put in when it has none). */
    private static JSONArray clips(JSONObject state) throws JSONException {
        if (!state.has("clips")) {
            state.put("clips", new JSONArray());
        }
        return state.getJSONArray("clips");
    }
}
