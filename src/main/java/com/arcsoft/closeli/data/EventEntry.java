/*
 * A serializable record of one event for a device, built either from raw times or from an SDK
 * EventInfo. It carries a display string of its start time that is produced once, at construction.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventEntry implements Serializable {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; the pattern uses
     * the default locale and time zone, with the time part as 24-hour HHmmss without separators.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
        }
    };
    private String cloudKey;
    private String deviceId;
    private String downloadServer;
    private String eventId;
    private String eventType;
    private boolean enabled;
    private long endTime;
    private String formattedTime;
    private long startTime;
    private String srcId;

    /**
     * Start and end are epoch milliseconds; this constructor leaves eventType, eventId, cloudKey
     * and downloadServer null, and enabled takes the passed flag.
     */
    public EventEntry(String str, long j, long j2, String str2, boolean z, String str3) {
        this.enabled = true;
        this.deviceId = str;
        this.startTime = j;
        this.endTime = j2;
        this.formattedTime = DATE_FORMAT.get().format(new Date(j));
        this.enabled = z;
        this.srcId = str3;
    }

    /**
     * Copies times, type, id, cloud key and download server from the SDK record; entries built
     * this way are always enabled.
     */
    public EventEntry(String str, LecamCloudDef.EventInfo eventInfo, String str2) {
        this.enabled = true;
        this.deviceId = str;
        this.startTime = eventInfo.llStartTime;
        this.endTime = eventInfo.llEndTime;
        this.formattedTime = DATE_FORMAT.get().format(new Date(eventInfo.llStartTime));
        this.enabled = true;
        this.eventType = eventInfo.szType;
        this.eventId = eventInfo.szEventId;
        this.cloudKey = eventInfo.szCKey;
        this.downloadServer = eventInfo.szDownloadServer;
        this.srcId = str2;
    }

    public String getSrcId() {
        return this.srcId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDownloadServer() {
        return this.downloadServer;
    }

    public void setFormattedTime(String str) {
        this.formattedTime = str;
    }

    public String getFormattedTime() {
        return this.formattedTime;
    }

    /**
     * Changing the start time does not recompute formattedTime; set that separately if the display
     * must match.
     */
    public void setStartTime(long j) {
        this.startTime = j;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setEndTime(long j) {
        this.endTime = j;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
