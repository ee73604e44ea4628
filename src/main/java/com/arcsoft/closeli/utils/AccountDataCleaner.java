package com.arcsoft.closeli.utils;

import android.content.ContentResolver;
import android.content.Context;

import com.arcsoft.closeli.database.CameraDao;
import com.arcsoft.homelink.LinkDataProvider;

/**
 * Removes what the phone keeps of the previous account, when another account logs in: its
 * cameras, their groups and their recorded-video lists. Runs in the background.
 */
public class AccountDataCleaner {
    public static void clear(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        CameraDao.clearAllInBackground(resolver);
        new Thread("AccountDataCleaner") {
            @Override
            public void run() {
                resolver.delete(LinkDataProvider.RECORD_VIDEOS_URI, null, null);
                resolver.delete(LinkDataProvider.DEVICE_GROUPS_URI, null, null);
            }
        }.start();
    }
}
