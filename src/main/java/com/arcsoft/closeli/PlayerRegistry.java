package com.arcsoft.closeli;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the players still being closed. VideoPlayer.close adds the id; threads that must wait
 * for a close wait on the registry; the closer removes the id and notifies it.
 */
class PlayerRegistry {
    private final Set<Integer> ids = new HashSet<Integer>();

    synchronized boolean isRegistered(int id) {
        return ids.contains(id);
    }

    synchronized boolean isEmpty() {
        return ids.isEmpty();
    }

    synchronized void register(int id) {
        ids.add(id);
    }

    synchronized void unregister(int id) {
        ids.remove(id);
    }
}
