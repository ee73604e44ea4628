package com.arcsoft.engine.data;

/**
 * One recorded video as stored in the recorded-video table; the field names are its columns.
 * starttime is text: Unix seconds for the cloud ("ArcSoftCloud" in nasid), a date otherwise.
 */
public class RecordInfo {
    /** Display name of the clip. */
    public String name;
    public String starttime;
    /** Length in seconds. */
    public long duration;
    public long filesize;
    /** End of the recording, Unix seconds. */
    public long filetime;
    public int filetype;
    /** When the record was made, Unix seconds. */
    public long createtime;
    /** The cloud file id; -1 for a clip not stored in the cloud. */
    public long itemid = -1;
    /** Where the original file is. */
    public String originapath;
    public String thumbpath;
    /** The server that serves the file. */
    public String helppath;
    public int mode;
    public int version;
    /** The camera. */
    public String macid;
    public String macname;
    /** The storage holding the file. */
    public String nasid;
    public String nasname;
    public String ownerid;
    public double timezone;
    public String timezoneid;
}
