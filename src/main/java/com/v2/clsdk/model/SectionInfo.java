package com.v2.clsdk.model;

/**
 * Base for recorded sections: the server they download from and their channel. Subclasses supply
 * the ids and times.
 */
public abstract class SectionInfo {
    protected long channelid = EventInfo.Channel_720p;
    protected String downloadServer;

    public abstract String getSectionId();

    public abstract String getC_Key();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public SectionInfo(String serverId, long channelId) {
        downloadServer = serverId;
        channelid = channelId;
    }

    public long getChannleId() {
        return channelid;
    }

    /**
     * Returns the serverId passed to the constructor.
     */
    public String getServer() {
        return downloadServer;
    }
}
