/*
 * Holds a cloud file entry and builds its thumbnail, playback and download URLs. Both parse
 * methods accept only entries whose fileType is 100 and whose uploadStatus is 1. They return null
 * for anything else and for null input. URLs are built on each call from the stored
 * downloadServer, fileId and version, the current CloudManager token and the CoreCloudAPI app key.
 */
package com.v2.clsdk.model;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.v2.clsdk.api.model.CloudFileInfo;
import com.v2.clsdk.timeline.CloudManager;

import org.json.JSONObject;

public class VideoClipInfo {
    private String fileName;
    private String fileId;
    private int fileType;
    private int uploadStatus;
    private long size;
    private String downloadServer;
    private long createTime;
    private String duration;
    private int version;

    /**
     * Reads every field with opt* defaults (empty string or 0), then drops the object if the
     * filter fails. A missing fileType or uploadStatus reads as 0 and so yields null.
     */
    public static VideoClipInfo parse(JSONObject object) {
        VideoClipInfo videoClipInfo = null;
        if (object != null) {
            videoClipInfo = new VideoClipInfo();
            videoClipInfo.fileName = object.optString("fileName");
            videoClipInfo.fileId = object.optString("fileId");
            videoClipInfo.fileType = object.optInt("fileType");
            videoClipInfo.uploadStatus = object.optInt("uploadStatus");
            videoClipInfo.size = object.optLong("size");
            videoClipInfo.downloadServer = object.optString("downloadServer");
            videoClipInfo.createTime = object.optLong("createTime");
            videoClipInfo.duration = object.optString("duration");
            videoClipInfo.version = object.optInt("version");
            if (videoClipInfo.fileType != 100 || videoClipInfo.uploadStatus != 1) {
                videoClipInfo = null;
            }
        }
        return videoClipInfo;
    }

    public static VideoClipInfo parse(CloudFileInfo fileInfo) {
        VideoClipInfo videoClipInfo = null;
        // Filters before building; here uploadStatus is text that must equal "1", and it is then
        // stored as an int.
        if (fileInfo != null && fileInfo.fileType == 100 && fileInfo.uploadStatus.equalsIgnoreCase("1")) {
            videoClipInfo = new VideoClipInfo();
            videoClipInfo.fileName = fileInfo.fileName;
            videoClipInfo.fileId = fileInfo.fileId;
            videoClipInfo.fileType = fileInfo.fileType;
            try {
                videoClipInfo.uploadStatus = Integer.parseInt(fileInfo.uploadStatus);
            }  catch(NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            videoClipInfo.size = fileInfo.size;
            videoClipInfo.downloadServer = fileInfo.downloadServer;
            videoClipInfo.createTime = fileInfo.createTime;
            videoClipInfo.duration = fileInfo.duration;
            videoClipInfo.version = fileInfo.version;
        }

        return videoClipInfo;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return size;
    }

    public int getFileVersion() {
        return version;
    }

    public String getFileDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getThumbnailUrl() {
        // The thumbnail URL carries no version parameter.
        return getUrl(CloudManager.getInstance().getToken(), false);
    }

    /**
     * Playback and download give the same URL, both built with the download path and the version.
     */
    public String getPlayingUrl() {
        return getUrl(CloudManager.getInstance().getToken(), true);
    }

    public String getDownloadUrl() {
        return getUrl(CloudManager.getInstance().getToken(), true);
    }

    /**
     * Example for a download: downloadServer + "/core/v1/file/download?client_id=" + app key +
     * "&token=" + token + "&fileId=" + fileId + "&version=" + version; a thumbnail uses the
     * thumbnail path and drops the version.
     */
    private String getUrl(String token, boolean download) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(downloadServer)
                .append("/core/v1/file/")
                .append(download ? "download" : "thumbnail")
                .append("?")
                .append("client_id").append("=").append(CoreCloudAPI.getInstance().getAppKey()).append("&")
                .append("token").append("=").append(token).append("&")
                .append("fileId").append("=").append(fileId).append(download ? "&version=" + version : "");
        return stringBuilder.toString();
    }
}
