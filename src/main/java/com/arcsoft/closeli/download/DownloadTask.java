package com.arcsoft.closeli.download;

/**
 * A video download: where it comes from, its name and where it is saved. Once finished it stays
 * listed as downloaded while the file exists.
 */
public class DownloadTask {
    public String url;
    public String thumbUrl;
    public String name;
    /** The same as name. */
    public String title;
    /** The saved file; path is the same. */
    public String filePath;
    public String path;
    /** 1 for a clip, 0 for other videos. */
    public int type;
    public String deviceId;
    public String source;
    /** When it was downloaded, milliseconds. */
    public long videoTime;
    public long size;
}
