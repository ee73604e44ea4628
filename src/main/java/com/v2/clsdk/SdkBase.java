/*
 * Holds the SDK version, app id and app key as static state shared by every instance, and copies
 * bundled assets into PathUtils' files directory. copyCloudIni writes the CA certificate and the
 * cloud.ini that matches ServerConfig's mode. The plugin copies also rewrite each line to point at
 * the app's native library directory. Both copy paths log IO failures rather than throw them, and
 * close their streams through closeStreams.
 */
package com.v2.clsdk;

import android.content.Context;

import com.v2.clsdk.utils.PathUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkBase {
    protected static String sdkVersion = "2.4.0.35";
    protected static String appId;
    protected static String appKey;

    /**
     * The static fields are overwritten on each construction, so the last instance created decides
     * what getAppId and getAppKey return.
     */
    public SdkBase(String appId, String appKey) {
        SdkBase.appId = appId;
        SdkBase.appKey = appKey;
    }

    public static String getAppId() {
        return SdkBase.appId;
    }

    public static String getAppKey() {
        return SdkBase.appKey;
    }

    public static String getSdkVersion() {
        return SdkBase.sdkVersion;
    }

    protected void copyMv3PluginIni(Context context, boolean overwrite) {
        this.copyAssetFileWithReplace(context, "mv3plugin.ini", "MV3Plugin.ini", overwrite);
    }

    protected void copyArcPluginIni(Context context, boolean overwrite) {
        this.copyAssetFileWithReplace(context, "arcplugin.ini", "ArcPlugin.ini", overwrite);
    }

    protected void copyCloudIni(Context context, boolean overwrite) {
        this.copyAssetFile(context, "ca.crt", "ca.crt", overwrite);
        // Stg selects cloud_stg.ini, while Pro and any other mode fall through to cloud_pro.ini;
        // either one is saved as cloud.ini.
        switch (ServerConfig.getMode()) {
            case Stg:
                this.copyAssetFile(context, "cloud_stg.ini", "cloud.ini", overwrite);
                break;
            case Pro:
            default:
                this.copyAssetFile(context, "cloud_pro.ini", "cloud.ini", overwrite);
                break;
        }
    }

    protected void copyAssetFile(Context context, String srcPath, String destName, boolean overwrite) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(srcPath);
            File dir = new File(PathUtils.getFilesDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(PathUtils.getFilesDir(), destName);
            // With overwrite false, an existing file is kept, and the finally block still closes
            // the opened asset.
            if (!overwrite && target.exists()) {
                return;
            }
            byte[] buffer = new byte[1024];
            os = new FileOutputStream(target);
            int nRet;
            // The loop ends when read returns -1 at the end of the stream; a read of 0 would also
            // end it.
            while ((nRet = is.read(buffer)) > 0) {
                os.write(buffer, 0, nRet);
            }
            is.close();
            os.flush();
        } catch (IOException e) {
            ClLogger.logWarnWithException("BASESDK", e, "Copy asset file failed : " + srcPath);
        } finally {
            closeStreams(is, os);
        }
    }

    protected void copyAssetFileWithReplace(Context context, String srcPath, String destName, boolean overwrite) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(srcPath);
            File dir = new File(PathUtils.getFilesDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(PathUtils.getFilesDir(), destName);
            if (!overwrite && target.exists()) {
                return;
            }
            String libDir = context.getApplicationInfo().nativeLibraryDir;
            // The asset text is decoded as gb2312, but getBytes below encodes with the platform
            // default charset, so the written file uses that charset.
            BufferedReader bf = new BufferedReader(new InputStreamReader(is, "gb2312"));
            os = new FileOutputStream(target);
            String str = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((str = bf.readLine()) != null) {
                stringBuilder.delete(0, stringBuilder.length());
                // Replace the LibDir placeholder with the native library directory
                stringBuilder.append(str.replaceFirst("LibDir", libDir));
                stringBuilder.trimToSize();
                // Every line is written with a CRLF ending, whatever ending the asset used. Only
                // the first LibDir on each line is replaced, so "Path=LibDir/x.so" becomes the
                // native library directory followed by "/x.so" and "\r\n".
                stringBuilder.append("\r\n");
                byte[] buffer = stringBuilder.toString().getBytes();
                os.write(buffer, 0, buffer.length);
            }
            is.close();
            os.flush();
            os.close();
        } catch (IOException e) {
            ClLogger.logWarnWithException("BASESDK", e, "copyFileFromAssetWithReplace");
        } finally {
            closeStreams(is, os);
        }
    }

    /**
     * Each stream is closed in its own try block, so a failure closing the input still lets the
     * output be closed.
     */
    private static void closeStreams(InputStream is, FileOutputStream os) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            ClLogger.logWarnWithException("BASESDK", e, "close is failed");
        }
        try {
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            ClLogger.logWarnWithException("BASESDK", e, "close os failed");
        }
    }
}
