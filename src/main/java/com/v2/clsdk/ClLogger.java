/*
 * Static logging front end over android.util.Log that writes every message under one tag. Each
 * public method builds "module message" plus caller info and writes it only when the shared static
 * logLevel meets that method's test: debug needs 3 or more, info 4, warn 5 and error 6, while
 * logForced needs exactly 10087. buildCallerInfo reads the current thread's stack to append the
 * calling method and source position.
 */
package com.v2.clsdk;

import android.util.Log;

public class ClLogger {
    private static final String LOG_TAG = "ClSDK";

    /**
     * Shared threshold read by every log method. At its starting value 0 no test passes and
     * isLoggable returns false.
     */
    private static int logLevel = 0;

    private static int defaultLevel = -1;

    public static void logDebug(String moduleName, String message) {
        // A higher level enables more output, including lower severities: with logLevel 5, debug,
        // info and warn are written but error is not, because error needs 6 or more.
        if (ClLogger.logLevel >= 3) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.d(ClLogger.LOG_TAG, logStr.toString());
        }
    }

    public static void logInfo(String moduleName, String message) {
        if (ClLogger.logLevel >= 4) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.i(ClLogger.LOG_TAG, logStr.toString());
        }
    }

    public static void logInfoWithThrowable(String moduleName, String message, Throwable throwable) {
        if (ClLogger.logLevel >= 4) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.i(ClLogger.LOG_TAG, logStr.toString(), throwable);
        }
    }

    public static void logWarn(String moduleName, String message) {
        if (ClLogger.logLevel >= 5) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.w(ClLogger.LOG_TAG, logStr.toString());
        }
    }

    public static void logError(String moduleName, String message) {
        if (ClLogger.logLevel >= 6) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.e(ClLogger.LOG_TAG, logStr.toString());
        }
    }

    public static void logErrorWithThrowable(String moduleName, String message, Throwable throwable) {
        if (ClLogger.logLevel >= 6) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.e(ClLogger.LOG_TAG, logStr.toString(), throwable);
        }
    }

    /**
     * The exception's message goes between the module name and the message, and getMessage is
     * called only after the warn test has passed.
     */
    public static void logWarnWithException(String moduleName, Exception exception, String message) {
        if (ClLogger.logLevel >= 5) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(exception.getMessage()).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.w(ClLogger.LOG_TAG, logStr.toString());
        }
    }

    public static void logForced(String moduleName, String message) {
        // Only the exact value 10087 enables this method, so unlike the others a level above it
        // turns it off again.
        if (ClLogger.logLevel == 10087) {
            StringBuilder logStr = new StringBuilder();
            logStr.append(moduleName).append(" ").append(message).append(ClLogger.buildCallerInfo());
            Log.d(ClLogger.LOG_TAG, logStr.toString());
        }
    }

    public static boolean isLoggable() {
        return ClLogger.logLevel > 0;
    }

    public static int getLogLevel() {
        return ClLogger.logLevel;
    }

    // Describes the method and source position of the logger's caller
    private static String buildCallerInfo() {
        String line = "";
        String method = "";
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        // Index 4 is taken as the frame that called the public log method. With fewer than five
        // frames, an error is logged and an empty suffix is returned.
        if (stacks.length < 5) {
            ClLogger.logError("MyLogger", "Stack is too shallow!!!");
        } else {
            method = ", " + stacks[4].getMethodName() + " ";
            line = " at (" + stacks[4].getClassName() + ".java:" + stacks[4].getLineNumber() + ")";
            stringBuilder.append(method).append(line);
        }
        return stringBuilder.toString();
    }
}
