package com.arcsoft.closeli.face;

import com.arcsoft.closeli.StoragePaths;

import java.io.File;

/** Where the pictures of the registered faces are kept. */
public class FaceStorage {
    public static File getDirectory() {
        return new File(StoragePaths.getCacheDir(), "faces");
    }
}
