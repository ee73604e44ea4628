package com.arcsoft.database.schema;

/**
 * The columns of a recorded video's rows, as the recordvideos table of LinkDataProvider holds them
 * (the order RecordVideoDao.buildInsertOperation reads).
 */
public class RecordColumns {
    public static final String[] COLUMNS = {"_id", "account", "createtime", "datename", "duration",
            "filesize", "filetype", "helppath", "itemid", "macid", "macname", "mode", "name",
            "namefirstspell", "namefullspell", "nasid", "nasname", "originapath", "ownerid",
            "starttime", "thumbpath", "timestamp", "timezone", "timezoneid", "version", "filetime"};
}
