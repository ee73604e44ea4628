package com.arcsoft.closeli.cloud;

/**
 * One recorded file of a camera as the cloud's file list reports it.
 */
public class RecordedVideo {
    public String fileName;
    public String fileId;
    public int fileType;
    /** Milliseconds. */
    public long fileTime;
    /** 1 when the upload finished. */
    public int uploadStatus;
    public long size;
    public String downloadServer;
    public String thumbnailSize;
    public String path;
    /** Milliseconds. */
    public long createTime;
    /** Seconds, as text. */
    public String duration;
    public String comment;
    public String deviceId;
    public int version;
}
