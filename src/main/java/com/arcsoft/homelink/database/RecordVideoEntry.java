/*
 * Defines the recordvideos table as name and SQL type pairs, which EntrySchema.createTable turns
 * into columns after an autoincrement _id key.
 */
package com.arcsoft.homelink.database;

/**
 * The recordvideos table: one row per recorded video of a camera (see RecordVideoDao).
 */
public class RecordVideoEntry {
    /**
     * The arguments must stay as name then type. createTable reads them two at a time, so a
     * trailing unpaired name would be dropped from the table.
     */
    public static final EntrySchema SCHEMA = new EntrySchema("recordvideos",
            "name", "TEXT",
            "macid", "TEXT",
            "macname", "TEXT",
            "nasid", "TEXT",
            "nasname", "TEXT",
            "duration", "INTEGER",
            "filesize", "INTEGER",
            "originapath", "TEXT",
            "starttime", "INTEGER",
            "helppath", "TEXT",
            "thumbpath", "TEXT",
            "mode", "INTEGER",
            "itemid", "INTEGER",
            "version", "INTEGER",
            "timezone", "REAL",
            "filetype", "INTEGER",
            "namefirstspell", "TEXT",
            "namefullspell", "TEXT",
            "datename", "TEXT",
            "timezoneid", "TEXT",
            "filetime", "INTEGER",
            "createtime", "INTEGER",
            "ownerid", "TEXT",
            "timestamp", "INTEGER",
            "account", "TEXT");
}
