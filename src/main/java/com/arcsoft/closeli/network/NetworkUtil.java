/*
 * Reports whether the device has a connected network and tells listeners when that changes. The
 * first call to isConnected or addListener reads the current state and registers a receiver for
 * connectivity broadcasts on the application context. Each broadcast compares the new state with
 * the last one seen. Only a real change sends the app's state-changed broadcast and then calls
 * each listener with the new flag. The listener list and the last state are guarded by the class
 * lock.
 */
package com.arcsoft.closeli.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.arcsoft.closeli.IPCamApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's connectivity. On the first use it registers for connectivity changes; on
 * each change of the connected state it tells its listeners and broadcasts
 * com.loosafe17see.ali.NetworkStateChanged with the new state in
 * com.loosafe17see.ali.NetworkCurrentState.
 */
public class NetworkUtil {
    private static final List<ResultCallback> listeners = new ArrayList<ResultCallback>();
    private static BroadcastReceiver receiver;
    /**
     * The last connected state passed on; broadcasts that repeat it are dropped.
     */
    private static boolean lastConnected;

    private static synchronized void ensureWatching() {
        if (receiver != null) {
            return;
        }
        Context context = IPCamApplication.getAppContext();
        // Reading the state before registering means a broadcast that reports the same state, such
        // as the one sent when the receiver registers, counts as no change.
        lastConnected = isConnected(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onConnectivityChanged(ctx);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void onConnectivityChanged(Context context) {
        boolean connected = isConnected(context);
        List<ResultCallback> copy;
        // The comparison and the snapshot share one lock. Listeners are then called on a copy,
        // outside the lock, so a listener may add or remove itself without a concurrent
        // modification error.
        synchronized (NetworkUtil.class) {
            if (connected == lastConnected) {
                return;
            }
            lastConnected = connected;
            copy = new ArrayList<ResultCallback>(listeners);
        }
        Intent intent = new Intent("com.loosafe17see.ali.NetworkStateChanged");
        intent.putExtra("com.loosafe17see.ali.NetworkCurrentState", connected);
        // The broadcast goes out before any listener is called.
        context.sendBroadcast(intent);
        for (ResultCallback listener : copy) {
            listener.onResult(connected);
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        // Asking for the state also starts the watching, so later changes get reported.
        ensureWatching();
        return isConnected(IPCamApplication.getAppContext());
    }

    /**
     * Same answer as isConnected; the next two methods are the same.
     */
    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static boolean isAvailable() {
        return isConnected();
    }

    /**
     * Uses the given context and does not start watching. It is true only for a connected active
     * network of mobile type.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static void addListener(ResultCallback listener) {
        ensureWatching();
        synchronized (NetworkUtil.class) {
            // Adding a listener twice keeps one entry, so it is called once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The receiver stays registered even when no listeners remain.
     */
    public static void removeListener(ResultCallback listener) {
        synchronized (NetworkUtil.class) {
            listeners.remove(listener);
        }
    }

    public static void addCallback(ResultCallback listener) {
        addListener(listener);
    }

    public static void removeCallback(ResultCallback listener) {
        removeListener(listener);
    }
}
