/*
 * Resolves the app's working directory paths once from a Context, caches them and hands them out
 * through static getters. init must run before any getter, otherwise the directory getters return
 * null. Download and cache paths use external storage when it is mounted and all the needed
 * external directories resolve, and fall back to the internal files and cache directories
 * otherwise. Every cached directory path ends with a separator, so callers can append file names
 * directly.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.os.Environment;

import com.v2.clsdk.ServerConfig;

import java.io.File;

public class StoragePaths {

    private static boolean initialized = false;
    private static String nativeLibDir;
    private static String filesDir;
    private static String cacheDir;
    private static String downloadDir;
    private static String externalCacheDir;
    private static String picturesDir;

    public static void init(Context ctx) {
        // The flag turns later calls into no-ops, so the paths reflect the first Context passed in
        // and are never refreshed, even if storage is mounted later.
        if (!initialized) {
            initialized = true;

            nativeLibDir = ctx.getApplicationInfo().nativeLibraryDir + File.separator;

            filesDir = ctx.getFilesDir().getAbsolutePath() + File.separator;
            File file = new File(filesDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            cacheDir = ctx.getCacheDir().getAbsolutePath() + File.separator;
            file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // All four external lookups must succeed; if any one returns null the whole external
            // set is skipped, so downloads and cache never mix internal and external locations.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                    && ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null
                    && ctx.getExternalCacheDir() != null
                    && Environment.getExternalStorageDirectory() != null) {
                downloadDir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
                externalCacheDir = ctx.getExternalCacheDir().getAbsolutePath() + File.separator;
                picturesDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + Environment.DIRECTORY_PICTURES + "/";
            } else {
                file = new File(filesDir, Environment.DIRECTORY_DOWNLOADS);
                if (!file.exists()) {
                    file.mkdirs();
                }
                downloadDir = file.getAbsolutePath() + File.separator;
                externalCacheDir = cacheDir;
                // Even in the fallback, the pictures path points at shared external storage, built
                // from the storage directory's string form.
                picturesDir = Environment.getExternalStorageDirectory()
                        + "/" + Environment.DIRECTORY_PICTURES + "/";
            }
        }
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    public static String getExternalCacheDir() {
        return externalCacheDir;
    }

    public static String getMv3PluginIniPath() {
        return new File(filesDir, "MV3Plugin.ini").getAbsolutePath();
    }

    public static String getCloudIniPath() {
        return new File(filesDir, "cloud.ini").getAbsolutePath();
    }

    public static String getCaCertPath() {
        return getCaCertPathIfEnabled(ServerConfig.isTestMode());
    }

    /**
     * Returns the CA certificate path under the files directory only when the flag is true, and
     * null otherwise; getCaCertPath passes the server test-mode flag.
     */
    public static String getCaCertPathIfEnabled(boolean ifEnabled) {
        return ifEnabled ? new File(filesDir, "ca.crt").getAbsolutePath() : null;
    }

    public static String getPicturesPath() {
        return picturesDir;
    }

}
