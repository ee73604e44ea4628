package com.arcsoft.closeli;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the players still being closed. Threads that must wait for a close wait on the
 * registry; the closer removes the id and notifies it.
 */
class PlayerRegistry {
    private final Set<Integer> ids = new HashSet<Integer>();

    synchronized boolean isRegistered(int id) {
        return ids.contains(id);
    }

    synchronized boolean isEmpty() {
        return ids.isEmpty();
    }

    synchronized void unregister(int id) {
        ids.remove(id);
    }
}
