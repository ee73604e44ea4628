package com.arcsoft.closeli.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.closeli.data.DeviceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Store purchases not yet confirmed to the server, one row per device channel: the device id
 * (path), the store's purchase JSON (token) and where it was bought (host, port, title).
 */
public class PurchaseTable {
    public static final Uri contentUri = Uri.parse("content://com.loosafe17see.ali.provider.cache/purchases");

    private static final String[] projection = {"channel", "host", "path", "port", "title", "token"};

    /** Every pending purchase; empty when there is none or the store cannot be read. */
    public static List<DeviceSettings> getAll(ContentResolver resolver) {
        List<DeviceSettings> list = new ArrayList<DeviceSettings>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(contentUri, projection, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                DeviceSettings settings = new DeviceSettings();
                settings.setChannel(cursor.getInt(0));
                settings.setHost(cursor.getString(1));
                settings.setPath(cursor.getString(2));
                settings.setPort(cursor.getInt(3));
                settings.setTitle(cursor.getString(4));
                settings.setToken(cursor.getString(5));
                list.add(settings);
            }
        } catch (IllegalArgumentException e) {
            // no provider serves pending purchases
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static int deleteByDevice(ContentResolver resolver, int channel) {
        try {
            return resolver.delete(contentUri, "channel=?", new String[]{String.valueOf(channel)});
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
