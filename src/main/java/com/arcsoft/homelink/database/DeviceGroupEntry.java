package com.arcsoft.homelink.database;

/**
 * The devicegroups table: the account's camera groups with their camera order (see
 * CameraGroupDao).
 */
public class DeviceGroupEntry {
    public static final EntrySchema SCHEMA = new EntrySchema("devicegroups",
            "groupid", "TEXT",
            "title", "TEXT",
            "orderjson", "TEXT");
}
