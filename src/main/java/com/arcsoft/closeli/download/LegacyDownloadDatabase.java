package com.arcsoft.closeli.download;

import android.content.Context;

import com.arcsoft.closeli.database.LegacyCameraDatabase;

/**
 * The download list of older app versions ("downloadinfos"); migrate moves its rows to the cache
 * provider.
 */
public class LegacyDownloadDatabase {
    public LegacyDownloadDatabase(Context context) {
    }

    public void migrate(Context context) {
        LegacyCameraDatabase.copy(context, "downloadinfos", "com.loosafe17see.ali.provider.cache");
    }
}
