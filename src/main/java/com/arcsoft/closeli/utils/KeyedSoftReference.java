/*
 * Soft reference that carries its map key, so a cache can remove the entry once the value is
 * collected.
 */
package com.arcsoft.closeli.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class KeyedSoftReference<K, V> extends SoftReference<V> {
    K key;

    public KeyedSoftReference(K key, V value, ReferenceQueue<V> queue) {
        super(value, queue);
        this.key = key;
    }
}
