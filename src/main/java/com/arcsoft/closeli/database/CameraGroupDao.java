/*
 * Reads and replaces the rows of the provider's devicegroups table, turning each row into a
 * DeviceOrderGroup through fromCursor. Single lookups all end in getGroup, and list reads in
 * getAllGroups. saveGroups clears the table before inserting, so what it writes is the whole saved
 * set.
 */
package com.arcsoft.closeli.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.closeli.data.DeviceOrderGroup;
import com.arcsoft.homelink.LinkDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera groups kept on the phone (table devicegroups of LinkDataProvider): saved whole from
 * the server's list, read back by group id. Callers name the reads in several ways.
 */
public class CameraGroupDao {
    /**
     * These columns are what DeviceOrderGroup.fromCursor is given by both reads.
     */
    private static final String[] PROJECTION = {"_id", "groupid", "title", "orderjson"};

    /** The group with that id, or null. */
    public static DeviceOrderGroup getGroup(ContentResolver resolver, String groupId) {
        Cursor cursor = resolver.query(LinkDataProvider.DEVICE_GROUPS_URI, PROJECTION, "groupid=?",
                new String[]{groupId}, null);
        try {
            // Only the first matching row is read. With no sort order, which of several rows
            // sharing a groupid comes first is left to the provider.
            return cursor != null && cursor.moveToFirst() ? DeviceOrderGroup.fromCursor(cursor) : null;
        } finally {
            // The cursor is closed in finally, even when fromCursor throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same as getGroup; the other lookup names below delegate the same way.
     */
    public static DeviceOrderGroup findGroup(ContentResolver resolver, String groupId) {
        return getGroup(resolver, groupId);
    }

    public static DeviceOrderGroup getGroupById(ContentResolver resolver, String groupId) {
        return getGroup(resolver, groupId);
    }

    public static DeviceOrderGroup queryGroup(ContentResolver resolver, String groupId) {
        return getGroup(resolver, groupId);
    }

    /** Every saved group, in the order saved. */
    public static ArrayList<DeviceOrderGroup> getAllGroups(ContentResolver resolver) {
        ArrayList<DeviceOrderGroup> groups = new ArrayList<DeviceOrderGroup>();
        // Sorting by _id ascending gives back the rows in the order saveGroups inserted them.
        Cursor cursor = resolver.query(LinkDataProvider.DEVICE_GROUPS_URI, PROJECTION, null, null, "_id ASC");
        try {
            // A null cursor yields an empty list rather than null.
            while (cursor != null && cursor.moveToNext()) {
                groups.add(DeviceOrderGroup.fromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    public static ArrayList<DeviceOrderGroup> loadGroups(ContentResolver resolver) {
        return getAllGroups(resolver);
    }

    /** Replaces the saved groups with these. */
    public static void saveGroups(ContentResolver resolver, List<DeviceOrderGroup> groups) {
        // The delete runs before the null check, so passing null empties the table.
        resolver.delete(LinkDataProvider.DEVICE_GROUPS_URI, null, null);
        if (groups == null) {
            return;
        }
        for (DeviceOrderGroup group : groups) {
            ContentValues values = new ContentValues();
            values.put("groupid", group.getGroupId());
            values.put("title", group.getTitle());
            // Stores what updateOrderJson returns, which is the text later read back from
            // orderjson.
            values.put("orderjson", group.updateOrderJson());
            // Each group is a separate provider insert.
            resolver.insert(LinkDataProvider.DEVICE_GROUPS_URI, values);
        }
    }
}
