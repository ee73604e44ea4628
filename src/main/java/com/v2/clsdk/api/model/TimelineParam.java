package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

import java.util.List;

/**
 * Request and reply types of the timeline calls (event list, section list, clip, delete).
 */
public class TimelineParam {

    /** Which server version of the list call to use. */
    public enum Version {
        V1, V2, V3, V4, V5
    }

    /** What a list or clip request asks for. */
    public static class InParam {
        public long channelId;
        public String deviceId;
        public long startTime;
        public long endTime;
        public long lastTime;
        public int pageSize;
        public boolean filterResult;
        public boolean nSynchronized;
        public boolean isHighlights;
        public boolean useHttps;
        public String shareId;
        public String title;
    }

    /** A section delete request. */
    public static class SectionDeleteParam {
        public String deviceId;
        public long channelId;
        public long startTime;
        public long endTime;
        public boolean deleteClip;
    }

    /** One event of a list reply. */
    public static class EventInfo {
        public long eventId;
        public int eventType;
        public String name;
        public String tag;
        public String c_key;
        public long startTime;
        public long endTime;
        public String status;
    }

    /** One section of a list reply. */
    public static class SectionInfo {
        public long sectionId;
        public String c_key;
        public long startTime;
        public long endTime;
    }

    /** A list reply: one page of events or sections and whether more follow. */
    public static class OutParam extends BaseResult {
        public String deviceId;
        public long startTime;
        public long endTime;
        public int pageSize;
        public boolean hasMore;
        public String downloadServer;
        public List<EventInfo> events;
        public List<SectionInfo> sections;
    }
}
