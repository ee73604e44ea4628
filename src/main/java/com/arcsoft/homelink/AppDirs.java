package com.arcsoft.homelink;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.StoragePaths;

import java.io.File;

/**
 * The app's cache folders. Each path ends with a separator, so a file name can be appended, and
 * the folder exists once asked for.
 */
public class AppDirs {

    private static String dir(String sub) {
        StoragePaths.init(IPCamApplication.getAppContext());
        String path = StoragePaths.getExternalCacheDir() + sub;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getCachePath() {
        return dir("");
    }

    /** Downloaded thumbnails of clips, events and favourites. */
    public static String getThumbnailDir() {
        return dir("thumbnail" + File.separator);
    }

    public static String getThumbDir() {
        return getThumbnailDir();
    }
}
