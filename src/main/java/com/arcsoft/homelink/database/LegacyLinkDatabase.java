package com.arcsoft.homelink.database;

import android.content.Context;

import com.arcsoft.closeli.database.LegacyCameraDatabase;

/**
 * The recorded-video database of older app versions ("linkdbinfos"); migrate moves its rows to
 * LinkDataProvider.
 */
public class LegacyLinkDatabase {
    public LegacyLinkDatabase(Context context) {
    }

    public void migrate(Context context) {
        LegacyCameraDatabase.copy(context, "linkdbinfos", "com.loosafe17see.ali.provider.data");
    }
}
