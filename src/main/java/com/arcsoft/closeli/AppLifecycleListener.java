package com.arcsoft.closeli;

/** Told when the app comes to the foreground and when it leaves it. */
public interface AppLifecycleListener {
    void onAppActivated();

    void onAppSuspended();
}
