/*
 * Wraps a timeline event from the API model as an EventInfo and builds URLs for its thumbnail and
 * playback. Getters read straight through to the wrapped TimelineParam.EventInfo. URL builders
 * combine the inherited downloadServer and channelid with the CloudSdk app id and app key and the
 * current CloudManager token. Playback URLs carry an MD5 signature over the query parameters,
 * prefixed with the app key, and getSectionDownloadUrl picks the v1 or v2 path from ServerConfig.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.utils.Md5Utils;
import com.v2.clsdk.timeline.CloudManager;

public class TimelineEventInfo extends EventInfo {
    private TimelineParam.EventInfo eventInfo;

    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL = "channel_id=%s&client_id=%s&device_id=%s&token=%s";

    public TimelineEventInfo(TimelineParam.EventInfo eventInfo, long channelid, String server) {
        super(String.valueOf(eventInfo.eventType), server, channelid);
        this.eventInfo = eventInfo;
    }

    /**
     * Gives c_key when ServerConfig.getThreadCount() is 2, otherwise the numeric eventId as text.
     */
    @Override
    public String getEventId() {
        return ServerConfig.getThreadCount() == 2
                ? eventInfo.c_key
                : String.valueOf(eventInfo.eventId);
    }

    @Override
    public String getC_Key() {
        return eventInfo.c_key;
    }

    @Override
    public String getName() {
        return eventInfo.name;
    }

    @Override
    public String getTag() {
        return eventInfo.tag;
    }

    @Override
    public long getStartTime() {
        return eventInfo.startTime;
    }

    @Override
    public long getEndTime() {
        return eventInfo.endTime;
    }

    @Override
    public int getThumbnailCount() {
        // Always 0; no count is taken from the wrapped event.
        return 0;
    }

    public String getStatus() {
        return eventInfo.status;
    }

    public String getThumbnailPath() {
        // No signature here; the URL is keyed by the numeric eventId, and the token is read fresh
        // on each call.
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s",
                downloadServer,
                CloudSdk.getAppId(),
                CloudManager.getInstance().getToken(),
                eventInfo.eventId);
    }

    /**
     * The server argument fills the device_id slot in both the signed string and the URL, while
     * downloadServer is the host. Keys are signed in alphabetical order, channel_id, client_id,
     * device_id, token, after the app key and "&".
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
     * Static form with the channel id fixed at 2, the server argument as host and deviceId as
     * device_id.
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
     * Gives the v1 path when ServerConfig.getMaxRetryCount() returns 1, v2 otherwise. The six
     * placeholders are host, client_id, token, device_id, channel_id and sig, in the order both
     * formatPlayUrl methods pass them.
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
