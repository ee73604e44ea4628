package com.arcsoft.closeli;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.arcsoft.closeli.statistics.EventTracker;
import com.v2.clsdk.ServerMode;

/**
 * The application: holds the context, the work handler and the event tracker that the rest of
 * the app reads.
 */
public class IPCamApplication extends Application {
    private static IPCamApplication instance;
    private static final EventTracker tracker = new EventTracker();
    private static HandlerThread workThread;
    private static Handler workHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().install();
        // The cloud client (and with it the cloud SDK) that login, the account pages and the
        // update checks use; nothing else creates it. It needs the product key from the app's
        // product file; without one the SDK refuses to start, so it is not created. The staging
        // servers (cloud_stg.ini) are the cloud stand-in on this machine.
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.warn("IPCamApplication", "no product key: the cloud client is not started");
        } else {
            CloudClientHolder.init(this, productKey, AppConfig.FeatureFlags.getProductSecret(), ServerMode.Stg);
        }
    }

    public static IPCamApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static EventTracker getTracker() {
        return tracker;
    }

    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            workThread = new HandlerThread("IPCamWork");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
        return workHandler;
    }

    public static void onLoginStarted() {
        tracker.trackEvent("Login_Started");
    }

    /** Stops the work thread; the next getWorkHandler() starts a new one. */
    public static synchronized void release() {
        if (workThread != null) {
            workThread.quit();
            workThread = null;
            workHandler = null;
        }
    }

    public static void onAppExit() {
        tracker.endSession(getAppContext());
        release();
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
