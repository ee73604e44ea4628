package com.arcsoft.database.schema;

/**
 * The columns of a camera's event rows, as the eventvideos table of LinkDataProvider holds them
 * (EventVideoEntry; the order EventVideoOperations reads).
 */
public class EventColumns {
    public static final String[] COLUMNS = {"_id", "account", "did", "downloadserver", "duration",
            "endtime", "eventid", "name", "starttime", "thumbpath", "timestamp", "type"};
}
