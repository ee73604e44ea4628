/*
 * Wraps a recorded timeline section from the API model as a SectionInfo and builds signed URLs for
 * thumbnails at a chosen time and for playback. Each signature is the MD5 of the app key, "&" and
 * the query parameters in alphabetical key order. It uses the CloudSdk app id and the current
 * CloudManager token. Instance methods use the inherited downloadServer as host; the static
 * formatPlayUrl uses its server argument instead.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.utils.Md5Utils;
import com.v2.clsdk.timeline.CloudManager;

public class TimelineSectionInfo extends SectionInfo {
    private static final String PARAMS_FORMATTER_SECTION_URL = "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL = "channel_id=%s&client_id=%s&device_id=%s&token=%s";
    /**
     * Sent in both the signed string and the URL so the two carry the same size.
     */
    private static final String THUMBNAIL_SIZE = "320x180";

    private TimelineParam.SectionInfo sectionInfo;

    public TimelineSectionInfo(TimelineParam.SectionInfo sectionInfo, long channelid, String server) {
        super(server, channelid);
        this.sectionInfo = sectionInfo;
    }

    @Override
    public String getSectionId() {
        // Gives c_key when ServerConfig.getThreadCount() is 2, otherwise the numeric sectionId as
        // text.
        return ServerConfig.getThreadCount() == 2
                ? sectionInfo.c_key
                : String.valueOf(sectionInfo.sectionId);
    }

    @Override
    public long getStartTime() {
        return sectionInfo.startTime;
    }

    @Override
    public long getEndTime() {
        return sectionInfo.endTime;
    }

    @Override
    public String getC_Key() {
        return sectionInfo.c_key;
    }

    /**
     * time goes in unchanged as timestamp, and the server argument is used as device_id. The
     * signed string orders keys channel_id, client_id, device_id, size, timestamp, token, while
     * the URL follows its own format-string order.
     */
    public String getThumbnailPath(long time, String server) {
        String param = String.format(PARAMS_FORMATTER_SECTION_URL,
                channelid,
                CloudSdk.getAppId(),
                server,
                THUMBNAIL_SIZE,
                time,
                CloudManager.getInstance().getToken());
        param = CloudSdk.getAppKey() + "&" + param;
        String sig = Md5Utils.md5(param);

        String url = String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                downloadServer,
                CloudSdk.getAppId(),
                CloudManager.getInstance().getToken(),
                server,
                channelid,
                time,
                THUMBNAIL_SIZE,
                sig);
        return url;
    }

    /**
     * Signs as the event version does: the server argument is device_id and downloadServer is the
     * host.
     */
    public String formatPlayUrl(String server) {
        String param = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL,
                channelid,
                CloudSdk.getAppId(),
                server,
                CloudManager.getInstance().getToken());
        param = CloudSdk.getAppKey() + "&" + param;
        String sig = Md5Utils.md5(param);

        String url = String.format(
                getSectionDownloadUrl(),
                downloadServer,
                CloudSdk.getAppId(),
                CloudManager.getInstance().getToken(),
                server,
                channelid,
                sig);
        return url;
    }

    /**
     * Static form with the channel id fixed at 2, server as host and deviceId as device_id.
     */
    public static String formatPlayUrl(String server, String deviceId) {
        String param = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL,
                2l,
                CloudSdk.getAppId(),
                deviceId,
                CloudManager.getInstance().getToken());
        param = CloudSdk.getAppKey() + "&" + param;
        String sig = Md5Utils.md5(param);

        String url = String.format(
                getSectionDownloadUrl(),
                server,
                CloudSdk.getAppId(),
                CloudManager.getInstance().getToken(),
                deviceId,
                2l,
                sig);
        return url;
    }

    /**
     * Gives the v1 path when ServerConfig.getMaxRetryCount() is 1, v2 otherwise; the placeholder
     * order is host, client_id, token, device_id, channel_id, sig.
     */
    private static String getSectionDownloadUrl() {
        String format;
        switch (ServerConfig.getMaxRetryCount()) {
            case 1:
                format = "ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
                break;
            default:
                format = "ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
                break;
        }
        return format;
    }
}
