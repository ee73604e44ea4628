package com.arcsoft.closeli.storage;

import android.content.Context;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.database.CameraDao;

/**
 * Keeps a camera's changed state in the phone's camera list.
 */
public class CameraStorage {
    public static void saveCamera(Context context, CameraDevice camera) {
        CameraDao.updateCamera(context.getContentResolver(), camera);
    }
}
