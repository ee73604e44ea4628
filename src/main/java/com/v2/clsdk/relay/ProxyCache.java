package com.v2.clsdk.relay;

import com.v2.clsdk.ClLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class to hold cached tcp buffer connection, which recycle tcpbuffer as LRU cache.
 */
class ProxyCache<T extends CachedBuffer> {

    // how much items we cache
    private static final int MAX_TCP_BUFFER_CACHE_SIZE = 12;

    // cached data list
    private Map<String, T> entries = new HashMap<String, T>();
    /**
     * Index 0 holds the most recent key. This list also serves as the lock for entries.
     */
    private List<String> recentKeys = new ArrayList<String>();

    public ProxyCache() {
    }

    /**
     * Add a new tcp buffer to cache, it will be added to the first of LRU cache.
     *
     * @param entry the entry to cache
     */
    void put(T entry) {
        synchronized (recentKeys) {
            // With 12 entries cached, a 13th put makes evictUnused drop the key that ends up at
            // index 12.
            entries.put(entry.getKey(), entry);
            recentKeys.add(0, entry.getKey());
            ClLogger.logDebug("TCPBUFFERMANAGER", String.format("add new tcpbuffer [%s],current cache [%s]", entry.getKey(), recentKeys.size()));
        }

        // check and release no used entry
        evictUnused();
    }

    /**
     * Get a buffer entry by given key, and move this entry to the first of LRU cache.
     *
     * @param key the key to get entry
     * @return a cached relay stream, or null if no entry found
     */
    RelayStream get(String key) {
        synchronized (recentKeys) {
            T entry = entries.get(key);
            if (entry != null) {
                // update more recent used
                recentKeys.remove(entry.getKey());
                recentKeys.add(0, entry.getKey());
            }
            return entry;
        }
    }

    /**
     * Release all cached values.
     */
    void releaseAll() {
        // release all entries
        T[] values = null;
        // The array is filled under the lock, but close runs outside it, so slow native teardown
        // does not block get or put.
        synchronized (recentKeys) {
            values = (T[]) new CachedBuffer[recentKeys.size()];
            entries.values().toArray(values);
            entries.clear();
            recentKeys.clear();
        }
        for (T val : values) {
            val.close();
        }
    }

    /**
     * Make sure there are only limited items in cache.
     */
    private void evictUnused() {
        ClLogger.logDebug("TCPBUFFERMANAGER", "check no used items");
        synchronized (recentKeys) {
            if (recentKeys.size() > MAX_TCP_BUFFER_CACHE_SIZE) {
                while (recentKeys.size() > MAX_TCP_BUFFER_CACHE_SIZE) {
                    int index = recentKeys.size() - 1;
                    String key = recentKeys.remove(index);
                    T buf = entries.remove(key);
                    ClLogger.logDebug("TCPBUFFERMANAGER", String.format("remove unused tcpbuffer [%s], current cache [%s]", key, recentKeys.size()));
                    // Unlike in releaseAll, this close runs while the lock is held.
                    buf.close();
                }
            }
        }
    }
}
