/*
 * Two-tier cache: up to maxSize recently used values are held strongly, and every value put is
 * also held through a soft reference, so evicted values stay reachable until garbage collection
 * clears them. Cleared references are removed from the soft map before each put and get. Null
 * values cannot be told apart from misses.
 */
package com.arcsoft.closeli.utils;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 软引用缓存
 */
public class SoftLruCache<K, V> {

    private final HashMap<K, KeyedSoftReference<K, V>> softRefs = new HashMap<K, KeyedSoftReference<K, V>>();
    private final HashMap<K, V> lruCache;

    private ReferenceQueue<V> refQueue = new ReferenceQueue<V>();

    @SuppressWarnings("serial")
    public SoftLruCache(final int maxSize) {
        // Access order is on, so get moves an entry to the newest position. For example, with
        // maxSize 2, putting A, B and C drops A from this map, but A can still be served from
        // softRefs.
        lruCache = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry entry) {
                return size() > maxSize;
            }
        };
    }

    private synchronized void expungeStaleEntries() {
        for (KeyedSoftReference<K, V> ref = (KeyedSoftReference<K, V>) refQueue.poll(); ref != null; ref = (KeyedSoftReference<K, V>) refQueue.poll()) {
            softRefs.remove(ref.key);
        }
    }

    public synchronized V put(K key, V value) {
        expungeStaleEntries();
        lruCache.put(key, value);
        KeyedSoftReference<K, V> prevRef = softRefs.put(key, new KeyedSoftReference<K, V>(key, value, refQueue));
        // Returns the previous value only if its soft reference has not been cleared yet.
        return prevRef == null ? null : prevRef.get();
    }

    public synchronized V get(K key) {
        expungeStaleEntries();
        V result = lruCache.get(key);
        if (result == null) {
            // Not in LRU, check the soft reference cache.
            KeyedSoftReference<K, V> ref = softRefs.get(key);
            result = ref == null ? null : ref.get();
        }
        return result;
    }
    
}
