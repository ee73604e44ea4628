/*
 * Holds one recorded video as a Serializable bean. Most fields mirror columns of the recordvideos
 * table. downloadServer, localPath, sourceType, callId, cloudType, type, status and progress have
 * no column there. fromCloudFile fills a bean from a CloudFileInfo, and the many alias accessors
 * further down read and write the same few fields, so a write through one name shows through all
 * its aliases.
 */
package com.arcsoft.homelink.entity;

import com.v2.clsdk.api.model.CloudFileInfo;

/**
 * One recorded video as the app lists it: the row of the recorded-video table (id, name, camera
 * macId, storage nasId, times in seconds, cloud itemId) and what playing, sharing and downloading
 * it needs.
 */
public class RecordVideoInfo implements java.io.Serializable {
    /**
     * The table row's _id; it is 0 until set.
     */
    private int id;
    private String name;
    private String macId;
    private String macName;
    private String nasId;
    private String nasName;
    private long duration;
    private long fileSize;
    private String originPath;
    private long startTime;
    private String helpPath;
    private String thumbPath;
    private int mode;
    /**
     * The cloud file id. fromCloudFile stores -1 when the id is not a number, while a bean built
     * any other way starts at 0.
     */
    private long itemId;
    private int version;
    private double timezone;
    private int fileType;
    private String nameFirstSpell;
    private String nameFullSpell;
    /**
     * Day text matching the datename column, which TimelineDate carries as yyyy/MM/dd.
     */
    private String dateName;
    private String timezoneId;
    private long fileTime;
    /**
     * Filled by fromCloudFile or setDownloadServer, and read back by both getServerHost and
     * getDownloadServer.
     */
    private String downloadServer;
    private String localPath;
    private String sourceType;
    private String callId;
    private String cloudType;
    private int type;
    private int status;
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getMacName() {
        return macName;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public String getNasId() {
        return nasId;
    }

    public void setNasId(String nasId) {
        this.nasId = nasId;
    }

    public String getNasName() {
        return nasName;
    }

    public void setNasName(String nasName) {
        this.nasName = nasName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getHelpPath() {
        return helpPath;
    }

    public void setHelpPath(String helpPath) {
        this.helpPath = helpPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public double getTimezone() {
        return timezone;
    }

    public void setTimezone(double timezone) {
        this.timezone = timezone;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getNameFirstSpell() {
        return nameFirstSpell;
    }

    public void setNameFirstSpell(String nameFirstSpell) {
        this.nameFirstSpell = nameFirstSpell;
    }

    public String getNameFullSpell() {
        return nameFullSpell;
    }

    public void setNameFullSpell(String nameFullSpell) {
        this.nameFullSpell = nameFullSpell;
    }

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    /** A cloud file as the file-info request reported it. */
    public static RecordVideoInfo fromCloudFile(CloudFileInfo file) {
        // Fields the cloud entry does not carry, such as macId, nasId, the paths and mode, keep
        // their Java defaults: null, 0 or 0.0.
        RecordVideoInfo info = new RecordVideoInfo();
        try {
            // Example: fileId "1024" gives itemId 1024. "abc", an empty string or null make
            // parseLong throw NumberFormatException, so itemId becomes -1.
            info.itemId = Long.parseLong(file.fileId);
        } catch (NumberFormatException e) {
            info.itemId = -1;
        }
        info.name = file.fileName;
        info.fileType = file.fileType;
        info.fileSize = file.size;
        info.version = file.version;
        try {
            // The same rule applies to duration: "35" gives 35, and an unparseable or null string
            // gives 0.
            info.duration = Long.parseLong(file.duration);
        } catch (NumberFormatException e) {
            info.duration = 0;
        }
        // startTime takes the cloud creation time as reported, with no unit conversion here.
        info.startTime = file.createTime;
        info.downloadServer = file.downloadServer;
        return info;
    }

    // ---- the same values under the names the pages use

    /** The camera the video comes from. */
    public String getDeviceId() {
        // getDeviceId, getSrcId and getSnCode all return macId, so setMacId changes all three.
        return macId;
    }

    public String getSrcId() {
        return macId;
    }

    public String getSnCode() {
        return macId;
    }

    /** The storage the clip is in (its nasId, "ArcSoftCloud" for the cloud), as the clip viewer looks it up. */
    public String getSource() {
        // setSource below writes this same field, replacing nasId.
        return nasId;
    }

    public void setSource(String source) {
        this.nasId = source;
    }

    public String getDeviceName() {
        return macName;
    }

    /**
     * Returns macName, the camera's name, which is the same value as getDeviceName.
     */
    public String getSourceId() {
        return macName;
    }

    /** The cloud file id. */
    public long getFileId() {
        // getFileId, getRecordId and getEventId all return itemId, and setFileId writes it.
        return itemId;
    }

    public void setFileId(long fileId) {
        this.itemId = fileId;
    }

    public long getRecordId() {
        return itemId;
    }

    public long getEventId() {
        return itemId;
    }

    /** The camera channel the video was recorded on: the app's one channel. */
    public long getChannelId() {
        // Read from the app-wide AppConfig.channelId on each call, not kept in the bean, so it is
        // not part of the serialized state.
        return com.arcsoft.closeli.AppConfig.channelId;
    }

    public String getTitle() {
        // getTitle, getFileName, getVideoName and getOriginalName all return name. setTitle
        // rewrites it for all of them and for getName.
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getFileName() {
        return name;
    }

    public String getVideoName() {
        return name;
    }

    public String getOriginalName() {
        return name;
    }

    /** Where the original is: a URL, or a file for local clips. */
    public String getOriginUrl() {
        // getOriginUrl, getHttpUrl and getPath share originPath, which setPath and setVideoUrl
        // both overwrite.
        return originPath;
    }

    public String getHttpUrl() {
        return originPath;
    }

    public String getPath() {
        return originPath;
    }

    public void setPath(String path) {
        this.originPath = path;
    }

    public void setVideoUrl(String url) {
        this.originPath = url;
    }

    public String getThumbUrl() {
        // getThumbUrl and setThumbnailUrl use thumbPath, the same field as getThumbPath and
        // setThumbPath.
        return thumbPath;
    }

    public void setThumbnailUrl(String url) {
        this.thumbPath = url;
    }

    /** 1: the stored URLs are used as they are; else the URLs are built from the server and file id. */
    public int getStorageType() {
        // Returns mode, the same value as getMode.
        return mode;
    }

    public String getServerHost() {
        return downloadServer;
    }

    public String getDownloadServer() {
        return downloadServer;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public String getTimeZone() {
        // Returns the timezoneId text, not the numeric offset that getTimezone returns.
        return timezoneId;
    }

    public long getTimestamp() {
        // Returns startTime, not the table's timestamp column; setTime writes the same field.
        return startTime;
    }

    public void setTime(long time) {
        this.startTime = time;
    }

    /** The downloaded file, null until the video was saved. */
    public String getLocalPath() {
        return localPath;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
