package com.v2.clsdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The values every API client reads when it builds a request: product_key, product_secret,
 * token, unified_id, hemu_token, flow_info, user_agent, device_uuid ... Set by
 * ApiFactory.configure and by the session calls.
 */
public class ApiConfig {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object getValue(String key) {
        return values.get(key);
    }

    public Object get(String key) {
        return getValue(key);
    }

    /** The value as text; null when it is not set. */
    public String getString(String key) {
        Object value = getValue(key);
        return value == null ? null : value.toString();
    }
}
