/*
 * Stand-in for the maker's cloud: the one state that the loopback
 * server (CloudServer) and the native SDK stand-ins read and write. It is a JSON file whose path
 * the system property standin.cloud.state names, seeded from the file that standin.cloud.seed
 * names: the product the stand-in serves, accounts, cameras per account and the check codes sent.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class CloudState {
    private CloudState() {
    }

    private static File stateFile() {
        String path = System.getProperty("standin.cloud.state");
        return path == null ? null : new File(path);
    }

    /** The state as stored now; seeded on first use. Null when no stand-in is set up. */
    public static synchronized JSONObject load() {
        File file = stateFile();
        if (file == null) {
            return null;
        }
        try {
            if (!file.exists()) {
                reset();
            }
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cloud stand-in state unreadable: " + file, e);
        }
    }

    public static synchronized void save(JSONObject state) {
        try {
            // Written aside and moved over, so that a reader never sees half a file.
            File part = new File(stateFile().getPath() + ".part");
            Files.write(part.toPath(), state.toString(1).getBytes(StandardCharsets.UTF_8));
            Files.move(part.toPath(), stateFile().toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cloud stand-in state not written", e);
        }
    }

    /** Puts the seed back: every account, camera and setting as first given. */
    public static synchronized void reset() throws IOException {
        File file = stateFile();
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        Files.copy(new File(System.getProperty("standin.cloud.seed")).toPath(), part.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** The product the stand-in serves, as the app's product file holds it; null without one. */
    public static String productInfo() {
        JSONObject state = load();
        return state == null ? null : state.optJSONObject("product").toString();
    }

    /** The id past the highest of the entries' field (first when none is as high), so that no removed
     * entry's id comes to a new one while another still holds it. */
    public static long nextId(JSONArray entries, String field, long first) {
        long id = first;
        for (int i = 0; entries != null && i < entries.length(); i++) {
            id = Math.max(id, entries.optJSONObject(i).optLong(field) + 1);
        }
        return id;
    }

    /** The account whose field (email, mobile, token, unified_id) equals value, or null. */
    public static JSONObject findAccount(JSONObject state, String field, String value) {
        JSONArray accounts = state.optJSONArray("accounts");
        for (int i = 0; value != null && !value.isEmpty() && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (value.equalsIgnoreCase(account.optString(field))) {
                return account;
            }
        }
        return null;
    }

    /** The account by the name typed at login: its email or its mobile number. */
    public static JSONObject findByName(JSONObject state, String name) {
        JSONObject account = findAccount(state, "email", name);
        return account != null ? account : findAccount(state, "mobile", name);
    }
}
