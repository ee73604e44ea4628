package com.arcsoft.closeli;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows whether the app is in the foreground. The base activities report each screen that
 * shows or leaves; the listeners hear when the whole app is activated or suspended.
 */
public class ActivityTracker {
    private static ActivityTracker instance;
    private final List<AppLifecycleListener> listeners = new ArrayList<AppLifecycleListener>();
    private boolean active;
    /** While off, leaving the app does not suspend it (a step that must not be cut runs). */
    private boolean autoLockEnabled = true;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public synchronized void addListener(AppLifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }

    public void onAppForeground() {
        setActive(true);
    }

    public void onAppBackground() {
        if (autoLockEnabled) {
            setActive(false);
        }
    }

    public void setAutoLockEnabled(boolean enabled) {
        autoLockEnabled = enabled;
    }

    public void setActive(boolean active) {
        List<AppLifecycleListener> copy;
        synchronized (this) {
            if (this.active == active) {
                return;
            }
            this.active = active;
            copy = new ArrayList<AppLifecycleListener>(listeners);
        }
        for (AppLifecycleListener listener : copy) {
            if (active) {
                listener.onAppActivated();
            } else {
                listener.onAppSuspended();
            }
        }
    }
}
