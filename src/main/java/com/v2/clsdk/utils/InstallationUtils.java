/*
 * Provides an installation identifier kept in a file under external storage, and derives a
 * MAC-style string from it. getInstallationId caches the ID in a static field after the first
 * call. getMacAddress hashes that ID with MD5 and formats part of the hash.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.v2.clsdk.ClLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class InstallationUtils {
    private static String cachedId = null;
    
    public static String getMacAddress(Context context) {
        // Takes the first 12 hex characters of the MD5 and writes them as six pairs joined by
        // colons; for example, "0a1b2c3d4e5f..." becomes "0a:1b:2c:3d:4e:5f".
        String mac = Md5Utils.md5(getInstallationId(context)).substring(0, 12);
        final char[] result = new char[17];
        for (int i = 0; i < 6; ++i) {
            mac.getChars(i * 2, (i + 1) * 2, result, i * 3);
            // Pair i starts at index 3i, so colons fall at 2, 5, 8, 11 and 14. The last pair gets
            // no colon, which fills exactly 17 characters.
            if (i < 5) {
                result[i * 3 + 2] = ':';
            }
        }     
        mac = new String(result);
        ClLogger.logDebug("INSTALLATIONUTILS", String.format("mac=[%s]", mac));
        return mac;
    }

    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        // Reads the whole file into memory, and the bytes are decoded with the platform default
        // charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static String getInstallationId(Context context) {
        // Reads the stored file first, falls back to a new device ID if nothing usable was read,
        // then writes the file only if it did not exist. An existing file is left as it is, even
        // if its content was empty.
        if (cachedId == null) {
            File installation = new File(Environment.getExternalStorageDirectory(), "Android/INSTALLATIONUTILS");
            if (installation.exists()) {
                try {
                    cachedId = readFile(installation);
                    ClLogger.logInfo("INSTALLATIONUTILS", String.format("read from file: %s", cachedId));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(cachedId)) {
                cachedId = new DeviceIdProvider(context).getDeviceId().toString();
            }
            if (!installation.exists()) {
                try {
                    writeFile(cachedId, installation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedId;
    }

    private static void writeFile(String content, File installation) throws IOException {
        // Only the immediate parent directory is created, with mkdir.
        File newFile = new File(installation.getParent());
        if(!newFile.exists()) {
            newFile.mkdir();
        }
        FileOutputStream f = new FileOutputStream(installation);
        // Writes the cached ID, not the content argument; the only caller passes that same value.
        f.write(cachedId.getBytes());
        f.close();
    }
}
