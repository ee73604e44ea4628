/*
 * Stand-in for the maker's cloud servers: a loopback HTTPS server
 * (the JDK's com.sun.net.httpserver) on the port that standin.cloud.port names, with the TLS key
 * that the build makes (standin.cloud.keystore). The app's cloud.ini points every domain at it.
 * It answers the paths the app calls, computing each answer from CloudState and the request:
 * bodies are the app's JSON text, signed with the product secret.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.arcsoft.p2p.P2PWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudServer {
    static final int OK = 0;
    static final int BAD_SIGNATURE = 10003;
    static final int WRONG_PASSWORD = 10005;
    static final int NOT_ACTIVATED = 10011;
    static final int EMAIL_TAKEN = 11013;
    static final int NO_USER = 11205;
    static final int WRONG_CODE = 11600;
    static final int NO_ACCOUNT = 11604;
    static final int PHONE_TAKEN = 11603;
    static final int BAD_TOKEN = 10008;

    /** One area's paths (DeviceApi, AccountApi ...): its answer, or null for a path not its own. */
    private interface Area {
        JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException;
    }

    private static final Area[] AREAS = {DeviceApi::handle, AccountApi::handle, ServiceApi::handle,
            IotApi::handle, RecordApi::handle, FaceApi::handle,
            FirmwareApi::handle, GatewayApi::handle, ImageApi::handle};

    private static HttpsServer server;

    private CloudServer() {
    }

    /** Starts the server once per process; a second class loader finds the port taken and the
     * running server, which shares the state file, serves it. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] pass = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.cloud.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = Integer.parseInt(System.getProperty("standin.cloud.port", "18080"));
        ServerSocket front;
        try {
            front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (BindException taken) {
            return;
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", CloudServer::serve);
        server.start();
        // The dev servers' face cloud is plain HTTP on the same domain (ServerConfig.getServerUrl).
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.setExecutor(Executors.newCachedThreadPool());
        plain.createContext("/", CloudServer::serve);
        plain.start();
        SharedPort.serve(front, server.getAddress().getPort(), plain.getAddress().getPort());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getPath().replaceFirst("^/stg/", "/");
        if (path.startsWith("/algCloud/services/")) {
            FaceApi.algCloud(exchange, path.substring("/algCloud/services".length()), body.toString("UTF-8"));
            return;
        }
        if (RecordApi.download(exchange, path) || ImageApi.download(exchange, path)
                || ServiceApi.page(exchange, path, body.toString("UTF-8"))) {
            return;
        }
        byte[] picture = FaceApi.picture(path);
        if (picture != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(picture);
            }
            return;
        }
        String reply;
        try {
            String text = body.toString("UTF-8");
            String query = exchange.getRequestURI().getRawQuery();
            // A GET (the camera's file list) carries its signed fields as a query: the same fields as JSON.
            reply = answer(path, text.isEmpty() && query != null ? fromQuery(query) : text).toString();
        } catch (JSONException e) {
            reply = JSONObject.quote("bad request: " + e.getMessage());
            reply = "{\"code\":400,\"error\":" + reply + "}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The query's fields as a JSON text in their order (the signature last, as in the bodies). */
    static String fromQuery(String query) throws JSONException {
        StringBuilder json = new StringBuilder("{");
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            json.append(json.length() > 1 ? "," : "").append(JSONObject.quote(key)).append(':').append(JSONObject.quote(value));
        }
        return json.append('}').toString();
    }

    static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    /** A doorbell of the product (named by the last 12 characters of its id) is woken: it comes
     * online (present to its account's P2P session before the answer), and the answer names the
     * relay (this server) to reach it; failflag 1 for no such doorbell. */
    private static JSONObject wakeDoorbell(JSONObject state, JSONObject req) throws JSONException {
        JSONArray devices = state.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            String id = device.optString("deviceid");
            if (id.length() >= 12 && id.substring(id.length() - 12).equals(req.optString("deviceid"))
                    && state.getJSONObject("product").optString("key").equals(req.optString("productkey"))
                    && device.getJSONObject("settingValues").optString("model").contains("Doorbell")) {
                device.put("onlineStatus", "available");
                P2PWrapper.cameraOnline(device);
                return new JSONObject().put("failflag", 0).put("relayhost", InetAddress.getLoopbackAddress().getHostAddress())
                        .put("relayport", System.getProperty("standin.cloud.port", "18080"));
            }
        }
        return new JSONObject().put("failflag", 1);
    }

    /** The answer to one request; every change is written back to the state. */
    static synchronized JSONObject answer(String path, String text) throws JSONException {
        JSONObject state = CloudState.load();
        JSONObject product = state.getJSONObject("product");
        if ("/ms/v1/app/getInfo".equals(path)) {
            return result(OK).put("data", new JSONObject().put("time", System.currentTimeMillis()));
        }
        JSONObject req = new JSONObject(text);
        if ("/lookup/sigV2/bellWakeUp".equals(path)) {
            JSONObject reply = wakeDoorbell(state, new JSONObject(req.optString("jsonObject", "{}")));
            CloudState.save(state);
            return reply;
        }
        if (req.has("jsonObject")) {
            // The update server's requests: unsigned, their fields in a JSON text.
            JSONObject reply = ServiceApi.handle(state, path, req);
            return reply != null ? reply : result(404).put("error", "no such path: " + path);
        }
        String client = req.optString("client_id", req.optString("productKey", req.optString("product_key", req.optString("accessKey"))));
        if (!product.optString("key").equals(client) || !signed(text, product.optString("secret"))) {
            return result(BAD_SIGNATURE).put("error", "unknown client or bad signature");
        }
        String before = state.toString();
        JSONObject reply = handle(state, path, req);
        // Only a change is written back: an answer that only reads would otherwise put back the
        // state it read over an edit saved meanwhile (a test setting the cloud up while pages
        // left open by earlier tests still poll it).
        if (!before.equals(state.toString())) {
            CloudState.save(state);
        }
        return reply;
    }

    /** The body's "sig"/"sign", the last field, is the MD5 of the secret, "&" and the text before it
     * (the IoT service's form: of that text, "&" and the secret). */
    static boolean signed(String text, String secret) {
        int at = Math.max(text.lastIndexOf(",\"sig\":\""), text.lastIndexOf(",\"sign\":\""));
        if (at < 0) {
            return false;
        }
        String given = text.substring(text.indexOf(":\"", at) + 2, text.lastIndexOf('"'));
        String signedText = text.substring(0, at) + "}";
        return given.equals(md5(secret + "&" + signedText)) || given.equals(md5(signedText + "&" + secret))
                || given.equals(md5(secret + "&" + asQuery(signedText)));
    }

    /** A JSON text of plain fields in query form (k=v&k=v), as a GET request signs them. */
    private static String asQuery(String text) {
        JSONObject fields;
        try {
            fields = new JSONObject(text);
        } catch (JSONException e) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            query.append(query.length() > 0 ? "&" : "").append(key).append('=').append(fields.opt(key));
        }
        return query.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject handle(JSONObject state, String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/core/v1/auth/login": {
                JSONObject account = CloudState.findByName(state, req.optString("email"));
                if (account == null) {
                    return result(NO_USER);
                }
                if (!account.optString("password").equals(req.optString("password"))) {
                    return result(WRONG_PASSWORD);
                }
                if (!account.optBoolean("activated", true)) {
                    return result(NOT_ACTIVATED);
                }
                account.put("token", UUID.randomUUID().toString()).put("short_token", md5(UUID.randomUUID().toString()).substring(0, 8));
                return session(account);
            }
            case "/oauth/accessToken": {
                JSONObject account = CloudState.findAccount(state, "token", req.optString("access_token"));
                return account == null ? result(BAD_TOKEN) : session(account);
            }
            case "/core/v1/checkcode/send": {
                String mobile = req.optString("mobile");
                boolean known = CloudState.findByName(state, mobile) != null;
                int type = req.optInt("type");
                // 1: a new account and 3: binding need a free number; 2: a reset needs its account.
                if (type != 2 && known) {
                    return result(PHONE_TAKEN);
                }
                if (type == 2 && !known) {
                    return result(NO_ACCOUNT);
                }
                // The code "sent to the phone" is kept with the state.
                state.getJSONObject("check_codes").put(mobile, String.format("%06d", new Random().nextInt(1000000)));
                return result(OK);
            }
            case "/core/v1/checkcode/verify":
                return result(codeMatches(state, req) ? OK : WRONG_CODE);
            case "/core/v1/password/resetByMobile": {
                JSONObject account = CloudState.findByName(state, req.optString("mobile"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                if (!codeMatches(state, req)) {
                    return result(WRONG_CODE);
                }
                state.getJSONObject("check_codes").remove(req.optString("mobile"));
                account.put("password", req.optString("password"));
                return result(OK);
            }
            case "/core/v1/auth/register": {
                boolean byMobile = req.has("mobile");
                String name = byMobile ? req.optString("mobile") : req.optString("email");
                if (CloudState.findByName(state, name) != null) {
                    return result(byMobile ? PHONE_TAKEN : EMAIL_TAKEN);
                }
                if (byMobile && !codeMatches(state, req)) {
                    return result(WRONG_CODE);
                }
                // Numbered past the highest id in the state (accounts and what names its owner), so that
                // no closed account's id, nor what it left, comes to the new one.
                long id = 100000;
                for (String list : new String[] {"accounts", "devices", "iot_devices", "clips", "images"}) {
                    JSONArray entries = state.optJSONArray(list);
                    for (int i = 0; entries != null && i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);
                        id = Math.max(id, entry.optLong("unified_id", entry.optLong("unifiedId")));
                    }
                }
                JSONArray accounts = state.getJSONArray("accounts");
                JSONObject account = new JSONObject()
                        .put("unified_id", String.valueOf(id + 1))
                        .put("email", byMobile ? "" : name).put("mobile", byMobile ? name : "")
                        .put("username", req.optString("username")).put("password", req.optString("password"))
                        .put("activated", byMobile).put("token", UUID.randomUUID().toString());
                accounts.put(account);
                return session(account).put("status", byMobile ? 1 : 0);
            }
            case "/core/v1/user/activate_mail": {
                JSONObject account = CloudState.findAccount(state, "email", req.optString("email"));
                if (account == null) {
                    return result(NO_ACCOUNT);
                }
                // Following the mailed link activates the account.
                account.put("activated", true);
                return result(OK);
            }
            case "/lookup/v1/address/get":
                return new JSONObject().put("failflag", 0).put("data", new JSONObject().put("xmpp",
                        new JSONObject().put("address", InetAddress.getLoopbackAddress().getHostAddress())
                                .put("port", 5222).toString()));
            default:
                // The cameras' and the other pages' paths.
                for (Area area : AREAS) {
                    JSONObject reply = area.handle(state, path, req);
                    if (reply != null) {
                        return reply;
                    }
                }
                return result(404).put("error", "no such path: " + path);
        }
    }

    private static boolean codeMatches(JSONObject state, JSONObject req) throws JSONException {
        String sent = state.getJSONObject("check_codes").optString(req.optString("mobile"), null);
        return sent != null && sent.equals(req.optString("check_code"));
    }

    /** The login reply: the account's identity and its current token. */
    private static JSONObject session(JSONObject account) throws JSONException {
        return result(OK).put("unified_id", account.optString("unified_id")).put("token", account.optString("token"))
                .put("short_token", account.optString("short_token")).put("hemu_token", "").put("email", account.optString("email"))
                .put("mobile", account.optString("mobile")).put("username", account.optString("username"));
    }
}
