package com.arcsoft.common;

import java.io.File;

/**
 * File checks.
 */
public class FileHelper {
    /** True when path names an existing file. */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }
}
