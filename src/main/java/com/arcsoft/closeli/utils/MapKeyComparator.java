/*
 * Orders HashMaps by the value each holds under one fixed key, as TimeZoneUtils does when sorting
 * its zone maps.
 */
package com.arcsoft.closeli.utils;

import java.util.Comparator;
import java.util.HashMap;

class MapKeyComparator implements Comparator {
    private String key;

    public MapKeyComparator(String key) {
        this.key = key;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be HashMaps, otherwise the casts throw ClassCastException.
        return compareByKey((HashMap) obj1, (HashMap) obj2);
    }

    // Entries without a comparable value sort after those that have one.
    public int compareByKey(HashMap<?, ?> obj1, HashMap<?, ?> obj2) {
        Object key1 = obj1.get(this.key);
        Object key2 = obj2.get(this.key);
        if (!isComparable(key1)) {
            return isComparable(key2) ? 1 : 0;
        } else {
            if (!isComparable(key2)) {
                return -1;
            }
            // Values under the key must be comparable with each other. Example: values 3, missing
            // and 1 sort as 1, 3, missing, and two missing values compare equal.
            return ((Comparable) key1).compareTo(key2);
        }
    }

    private boolean isComparable(Object obj) {
        return obj != null && (obj instanceof Comparable);
    }
}
