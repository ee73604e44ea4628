package com.arcsoft.homelink.database;

/**
 * The peers table: the storages and devices recorded videos come from.
 */
public class PeerEntry {
    public static final EntrySchema SCHEMA = new EntrySchema("peers",
            "peerid", "TEXT",
            "name", "TEXT",
            "account", "TEXT");
}
