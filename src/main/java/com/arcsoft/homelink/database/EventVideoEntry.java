package com.arcsoft.homelink.database;

/**
 * The eventvideos table: one row per event clip of a camera.
 */
public class EventVideoEntry {
    public static final EntrySchema SCHEMA = new EntrySchema("eventvideos",
            "account", "TEXT",
            "did", "TEXT",
            "downloadserver", "TEXT",
            "duration", "INTEGER",
            "endtime", "INTEGER",
            "eventid", "TEXT",
            "name", "TEXT",
            "starttime", "INTEGER",
            "thumbpath", "TEXT",
            "timestamp", "INTEGER",
            "type", "TEXT");
}
