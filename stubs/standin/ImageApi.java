/*
 * Part of the cloud stand-in (see CloudServer): the paths of a camera's timed snapshots (clip
 * images) in cloud storage: the list, rename, delete and download, answered from the state's
 * "images": one entry per snapshot with the camera ("did"), its owner ("unifiedId"), id, name and
 * time (ms) (the seed has three of its front door camera, on two days). No camera takes a picture
 * here: a snapshot's file is a plain grey JPEG, which is also what a camera sends as its preview.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class ImageApi {
    private static final int NO_FILE = 30001;

    private ImageApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        if (!path.equals("/core/v1/image/list") && !path.equals("/core/v1/image/rename")
                && !path.equals("/core/v1/image/delete")) {
            return null;
        }
        JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
        if (account == null) {
            return CloudServer.result(CloudServer.BAD_TOKEN).put("error", "invalid token");
        }
        JSONArray images = images(state);
        if (path.endsWith("list")) {
            // The owner's snapshots of the camera, newest first.
            JSONArray list = new JSONArray();
            for (int i = images.length() - 1; i >= 0; i--) {
                JSONObject image = images.getJSONObject(i);
                if (image.optString("unifiedId").equals(account.optString("unified_id"))
                        && image.optString("did").equalsIgnoreCase(req.optString("device_id"))) {
                    list.put(new JSONObject().put("id", image.optString("id")).put("name", image.optString("name"))
                            .put("fileTime", String.valueOf(image.getLong("fileTime"))));
                }
            }
            return CloudServer.result(CloudServer.OK).put("images", list)
                    .put("downloadServer", "https://127.0.0.1:" + System.getProperty("standin.cloud.port", "18080"));
        }
        for (int i = 0; i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            if (image.optString("id").equals(req.optString("file_id"))
                    && image.optString("unifiedId").equals(account.optString("unified_id"))) {
                if (path.endsWith("rename")) {
                    image.put("name", req.optString("name"));
                } else {
                    images.remove(i);
                }
                return CloudServer.result(CloudServer.OK);
            }
        }
        return CloudServer.result(NO_FILE).put("error", "no such image");
    }

    /** Sends the file of the owner's snapshot that the GET's query names (token, file_id), or 404;
     * false when the path is not the download's or the thumbnail's. */
    static boolean download(HttpExchange exchange, String path) throws IOException {
        if (!"/core/v1/image/download".equals(path) && !"/core/v1/image/tn/download".equals(path)) {
            return false;
        }
        boolean found = false;
        try {
            JSONObject query = new JSONObject(CloudServer.fromQuery(String.valueOf(exchange.getRequestURI().getRawQuery())));
            JSONObject state = CloudState.load();
            JSONObject account = CloudState.findAccount(state, "token", query.optString("token"));
            JSONArray images = images(state);
            for (int i = 0; account != null && i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                found |= image.optString("id").equals(query.optString("file_id"))
                        && image.optString("unifiedId").equals(account.optString("unified_id"));
            }
        } catch (JSONException e) {
            found = false;
        }
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return true;
        }
        byte[] jpeg = picture();
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, jpeg.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(jpeg);
        }
        return true;
    }

    /** A snapshot's file: a plain grey 640x360 JPEG. */
    public static byte[] picture() throws IOException {
        BufferedImage picture = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = picture.getGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 640, 360);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** The state's snapshots. */
    private static JSONArray images(JSONObject state) throws JSONException {
        if (!state.has("images")) {
            state.put("images", new JSONArray());
        }
        return state.getJSONArray("images");
    }
}
