/*
 * Caches the app's data, files and cache directories with a trailing slash, plus a lib directory
 * under the data directory. init must run first; until then getFilesDir returns null.
 */
package com.v2.clsdk.utils;

import android.content.Context;

public class PathUtils {
    private static String dataDir;
    private static String filesDir;
    private static String cacheDir;
    private static String libDir;

    public static void init(Context context) {
        dataDir = context.getApplicationInfo().dataDir;
        // The trailing slash lets callers append names directly; for example, filesDir + "a.txt".
        if (!dataDir.endsWith("/")) {
            dataDir += "/";
        }
        filesDir = context.getFilesDir().getAbsolutePath();
        if (!filesDir.endsWith("/")) {
            filesDir += "/";
        }
        cacheDir = context.getCacheDir().getAbsolutePath();
        if (!cacheDir.endsWith("/")) {
            cacheDir += "/";
        }
        libDir = dataDir + "lib/";
    }

    public static String getFilesDir() {
        return filesDir;
    }
}
