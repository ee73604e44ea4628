package com.arcsoft.closeli;

import android.util.Log;

/**
 * The app's log: every line goes to android.util.Log under its tag. Debug lines are written only
 * while debugging is on; the level is also handed to the native players.
 */
public class Logger {
    /** Native player log levels: 0 writes everything, 7 nothing but errors. */
    private static int logLevel = 0;
    private static boolean debugEnabled = true;
    /** Decoder choice handed to the player: 0 lets it choose (hardware when it can). */
    private static int decodeMode = 0;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        logLevel = enabled ? 0 : 7;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static int getDecodeMode() {
        return decodeMode;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
