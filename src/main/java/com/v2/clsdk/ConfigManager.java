package com.v2.clsdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The server domains, read from the cloud.ini that the SDK copies out of the assets
 * (ServerConfig.getCloudConfigPath()). The file holds "key=value" lines and "#" comments; the keys
 * are main_domain, storage_domain, push_domain, log_domain, update_domain, relay_domain,
 * web_domain, auth_domain, devicelist_domain, record_domain, pushurl_domain and file_domain.
 * Until the file exists every domain is empty; it is read on the first call after it appears.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final Map<String, String> values = new HashMap<>();
    private boolean loaded;

    public static ConfigManager getInstance() {
        instance.load();
        return instance;
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        File file = new File(ServerConfig.getCloudConfigPath());
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            loaded = true;
        } catch (IOException e) {
            ClLogger.logWarnWithException("CONFIGMANAGER", e, "read cloud.ini failed");
        }
    }

    private synchronized String get(String key) {
        String value = values.get(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public String getMainDomain() {
        return get("main_domain");
    }

    public String getStorageDomain() {
        return get("storage_domain");
    }

    public String getPushDomain() {
        return get("push_domain");
    }

    public String getLogDomain() {
        return get("log_domain");
    }

    public String getUpdateDomain() {
        return get("update_domain");
    }

    public String getRelayDomain() {
        return get("relay_domain");
    }

    public String getWebDomain() {
        return get("web_domain");
    }

    public String getAuthDomain() {
        return get("auth_domain");
    }

    public String getDeviceListDomain() {
        return get("devicelist_domain");
    }

    public String getRecordDomain() {
        return get("record_domain");
    }

    public String getPushUrlDomain() {
        return get("pushurl_domain");
    }

    public String getFileDomain() {
        return get("file_domain");
    }
}
