/*
 * Part of the cloud stand-in (see CloudServer): the paths of app update, push and splash content, answered from CloudState (the cameras' DVR plans come with the camera list: none unless a test sets one).
 * App update: the state's "client_update" (absent: every client is the newest) names the newest
 * client version, the oldest one that may stay ("min_version"; older ones must update), the URL
 * type and the update file (name and size); its bytes are the name repeated to that size, served
 * over plain HTTP by a download server of its own, as a file host would. The checksum sent is the
 * file's MD5 unless the entry names another ("checksum": an upload that went wrong).
 * Splash: the state's "splash" (absent: no ad) names the ad image (a PNG of one plain colour that
 * the download server makes), the page a tap opens, the seconds it shows and the ad type.
 * Push: phones register their push token per account; a camera event (push) goes to the phones
 * registered for the camera owner's account that have not unsubscribed; the cloud counts the
 * messages each phone has had ("msg_cnt"), which the phone may ask for.
 * Pages: the pay page (/appPay, for a signed-in account's camera) lists the state's
 * "service_plans", each Buy leading to the /result?stat=false address the app's page watches (no
 * payment is taken: unpaid); the help page (/eyeplus/questions, posted) names the app and the
 * signed-in account. The smart-suite pages of a gateway's sensors are IotApi's.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ServiceApi {
    private static HttpServer files;

    private ServiceApi() {
    }

    /** The answer to path, or null when the path is not one of these. */
    static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/bootstrap/v1/page/get": {
                JSONObject reply = CloudServer.result(200).put("useThirdAds", false);
                JSONObject splash = state.optJSONObject("splash");
                if (splash != null) {
                    reply.put("bootstrapPage", new JSONObject().put("imageUrl", fileUrl(splash.optString("image")))
                            .put("redirectUrl", splash.optString("redirect")).put("duration", splash.optInt("duration"))
                            .put("extra", new JSONObject().put("adType", splash.optInt("ad_type"))));
                }
                return reply;
            }
            case "/auto-update/checkCompatibility":
                return checkCompatibility(state, new JSONObject(req.optString("jsonObject", "{}")));
            case "/service/device/register": {
                JSONObject account = account(state, req);
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN);
                }
                JSONObject phone = new JSONObject().put("device_unique", req.optString("device_unique"))
                        .put("device_token", req.optString("device_token")).put("os_type", req.optInt("os_type"))
                        .put("unified_id", account.optString("unified_id"))
                        .put("subscribe_type", req.optInt("subscribe_type"));
                JSONArray phones = phones(state);
                int at = find(phones, phone.optString("device_unique"));
                phone.put("msg_cnt", at < 0 ? 0 : phones.getJSONObject(at).optInt("msg_cnt"));
                phones.put(at < 0 ? phones.length() : at, phone);
                return CloudServer.result(CloudServer.OK);
            }
            case "/service/device/subscribeAll": {
                JSONObject account = account(state, req);
                if (account == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN);
                }
                // 2 (as logout sends) stops every push to this phone.
                int at = find(phones(state), req.optString("device_unique"));
                if (at >= 0) {
                    phones(state).getJSONObject(at).put("subscribe_type", req.optInt("subscribe_type"));
                }
                return CloudServer.result(CloudServer.OK);
            }
            case "/service/message/count": {
                if (account(state, req) == null) {
                    return CloudServer.result(CloudServer.BAD_TOKEN);
                }
                int at = find(phones(state), req.optString("device_unique"));
                return CloudServer.result(CloudServer.OK).put("msg_cnt", at < 0 ? 0 : phones(state).getJSONObject(at).optInt("msg_cnt"));
            }
            default:
                return null;
        }
    }

    /** The account the request's token and unified id name, or null. */
    private static JSONObject account(JSONObject state, JSONObject req) {
        JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
        return account != null && account.optString("unified_id").equals(req.optString("unified_id")) ? account : null;
    }

    private static JSONArray phones(JSONObject state) throws JSONException {
        if (!state.has("push_devices")) {
            state.put("push_devices", new JSONArray());
        }
        return state.getJSONArray("push_devices");
    }

    private static int find(JSONArray phones, String deviceUnique) {
        for (int i = 0; i < phones.length(); i++) {
            if (deviceUnique.equals(phones.optJSONObject(i).optString("device_unique"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A camera event as the cloud pushes it: for each phone registered for the camera owner's
     * account and still subscribed (type 1), its push token and the message data (title: the
     * detection of a motion or sound event, else the camera's name).
     */
    public static Map<String, Map<String, String>> push(String deviceId, String msgType, String body) {
        Map<String, Map<String, String>> out = new LinkedHashMap<String, Map<String, String>>();
        synchronized (CloudServer.class) {
            JSONObject state = CloudState.load();
            JSONArray devices = state.optJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                JSONObject device = devices.optJSONObject(i);
                if (!device.optString("deviceid").equals(deviceId)) {
                    continue;
                }
                JSONArray phones = state.optJSONArray("push_devices");
                for (int p = 0; phones != null && p < phones.length(); p++) {
                    JSONObject phone = phones.optJSONObject(p);
                    if (phone.optInt("subscribe_type") == 1
                            && phone.optString("unified_id").equals(device.optString("unifiedId"))) {
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("body", body);
                        data.put("msgTitle", "motion_event".equals(msgType) ? "Motion detection"
                                : "sound_event".equals(msgType) ? "Sound detection" : device.optString("devicename"));
                        data.put("DeviceID", deviceId);
                        data.put("msgDateTime", String.valueOf(System.currentTimeMillis()));
                        data.put("unifiedId", phone.optString("unified_id"));
                        data.put("msgType", msgType);
                        out.put(phone.optString("device_token"), data);
                        try {
                            phone.put("msg_cnt", phone.optInt("msg_cnt") + 1);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            if (!out.isEmpty()) {
                CloudState.save(state);
            }
        }
        return out;
    }

    private static JSONObject checkCompatibility(JSONObject state, JSONObject req) throws JSONException {
        String version = req.optString("clientAppVersion", "0");
        JSONObject update = state.optJSONObject("client_update");
        if (update == null) {
            update = new JSONObject().put("version", version);
        }
        String newest = update.optString("version", version);
        // updatetype 0: up to date, 1: a newer client may be had, 2: this one must update;
        // clientnewest says the same the other way round (2, 1, 0).
        int type = compare(version, newest) >= 0 ? 0 : compare(version, update.optString("min_version", "0")) < 0 ? 2 : 1;
        JSONObject reply = new JSONObject().put("failflag", 0).put("failmsg", "").put("updatetype", type)
                .put("clientnewest", 2 - type).put("version", newest);
        if (type != 0) {
            String name = fileName(update);
            reply.put("url", fileUrl(name)).put("urltype", update.optInt("url_type", 0))
                    .put("checksum", update.optString("checksum", md5(fileBytes(update, name))));
        }
        return reply;
    }

    /** Compares dotted version numbers part by part ("1.10" is above "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fileName(JSONObject update) {
        return update.optString("file", "client-" + update.optString("version") + ".apk");
    }

    private static byte[] fileBytes(JSONObject update, String name) {
        byte[] unit = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[update.optInt("size", 65536)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = unit[i % unit.length];
        }
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String fileUrl(String name) {
        try {
            if (files == null) {
                files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                files.createContext("/files/", ServiceApi::serveFile);
                files.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/files/" + name;
    }

    /** Serves the pay, help and smart-suite (IotApi.page) pages as plain HTML; false for another path. */
    static boolean page(HttpExchange exchange, String path, String body) throws IOException {
        boolean pay = "/appPay".equals(path);
        boolean suite = "/iot/allDevice".equals(path) || "/iot/deviceDetail".equals(path);
        if (!pay && !suite && !"/eyeplus/questions".equals(path)) {
            return false;
        }
        String html;
        try {
            JSONObject req = new JSONObject(CloudServer.fromQuery(pay || suite && body.isEmpty()
                    ? exchange.getRequestURI().getRawQuery() : body));
            html = "<html><body>" + (suite ? IotApi.page(path, req)
                    : page(CloudState.load(), pay ? new JSONObject(req.optString("json_object", "{}")) : req, pay))
                    + "</body></html>";
        } catch (JSONException e) {
            html = "bad request: " + e.getMessage();
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    /** The pay page of the signed-in account's camera (its plans on sale), or the help page. */
    private static String page(JSONObject state, JSONObject req, boolean pay) throws JSONException {
        JSONObject account = CloudState.findAccount(state, "token", req.optString("token"));
        if (account == null) {
            return "<p>Signed out: log in again.</p>";
        }
        if (!pay) {
            return "<h1>Help and feedback</h1><p>" + req.optString("appName") + " " + req.optString("appVersion")
                    + ", " + account.optString("email") + "</p>";
        }
        JSONArray devices = state.getJSONArray("devices");
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.optString("deviceid").equals(req.optString("deviceid"))
                    && device.optString("unifiedId").equals(account.optString("unified_id"))) {
                html.append("<h1>Recording plans for ").append(device.optString("devicename")).append("</h1>");
                JSONArray plans = state.optJSONArray("service_plans");
                for (int j = 0; plans != null && j < plans.length(); j++) {
                    JSONObject plan = plans.getJSONObject(j);
                    html.append("<p>").append(plan.optString("sServiceName")).append(", ").append(plan.optString("sServiceTime"))
                            .append(": ").append(plan.optString("dPrice")).append(' ').append(plan.optString("sCurrency"))
                            .append(" <a href=\"/result?stat=false&amp;serviceid=").append(plan.optInt("iServiceID"))
                            .append("\">Buy</a></p>");
                }
            }
        }
        return html.length() > 0 ? html.toString() : "<p>No such camera.</p>";
    }

    /** The colour of the splash ad picture (RGB). */
    static final int SPLASH_COLOUR = 0x3366CC;

    /** GET /files/NAME of the state's update file or splash image; a "Range: bytes=N-" asks for
     * the rest from N. */
    private static void serveFile(HttpExchange exchange) throws IOException {
        JSONObject state = CloudState.load();
        JSONObject update = state.optJSONObject("client_update");
        JSONObject splash = state.optJSONObject("splash");
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = null;
        if (update != null && name.equals(fileName(update))) {
            bytes = fileBytes(update, name);
        } else if (splash != null && name.equals(splash.optString("image"))) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A plain placeholder picture: one solid blue.
            BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
            Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), SPLASH_COLOUR);
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        byte[] part = Arrays.copyOfRange(bytes, Math.min(from, bytes.length), bytes.length);
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, part.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(part);
        }
    }
}
