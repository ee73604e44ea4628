/*
 * Abstract base for a recorded event. Subclasses supply the id, key, name, tag, time range and
 * thumbnail count. This class stores the download server and channel and turns the raw type code
 * into an EventType. The constructor parses the code at once, so every constructed instance has a
 * type. Codes are short numeric strings matched as whole strings, and anything unmatched,
 * including null, becomes Unknown.
 */
package com.v2.clsdk.model;

public abstract class EventInfo {

    /**
     * Unknown is the fallback for any type string that matches none of the codes below, so
     * getEventType does not return null after construction.
     */
    public enum EventType {
        BatteryMode,
        Deleted,
        Face,
        Motion,
        NormalSound,
        OffByFR,
        OffByManaul,
        OffBySchedule,
        PIR,
        PIRMotion,
        PowerMode,
        ShutterClosed,
        ShutterOpened,
        Sound,
        Tamper,
        Updating,
        MQRing,
        MQManualRecord,
        MQPIR,
        Unknown
    }
    
    /**
     * Raw type codes kept as strings and matched as whole strings: "1" maps to Motion, but "01" or
     * " 1" falls through to Unknown.
     */
    private static final String EVENT_TYPE_MOTION = "1";
    private static final String EVENT_TYPE_SOUND = "2";
    private static final String EVENT_TYPE_FACE = "3";
    private static final String EVENT_TYPE_TAMPER = "11";
    private static final String EVENT_TYPE_SHUTTER_OPENED = "100";
    private static final String EVENT_TYPE_SHUTTER_CLOSED = "101";
    private static final String EVENT_TYPE_DELETED = "120";
    private static final String EVENT_TYPE_UPDATING = "121";
    private static final String EVENT_TYPE_POWER_MODE = "102";
    private static final String EVENT_TYPE_BATTERY_MODE = "103";
    private static final String EVENT_TYPE_PIR = "13";
    private static final String EVENT_TYPE_PIR_MOTION = "131";
    private static final String EVENT_TYPE_OFF_BY_FR = "6";
    private static final String EVENT_TYPE_OFF_BY_MANUAL = "7";
    private static final String EVENT_TYPE_OFF_BY_SCHEDULE = "8";
    private static final String EVENT_TYPE_NORMAL_SOUND = "14";
    private static final String EVENT_TYPE_MQ_PIR = "22";
    private static final String EVENT_TYPE_MQ_RING = "16";
    private static final String EVENT_TYPE_MQ_MANUAL_RECORD = "17";


    public static final String EVENT_SUFFIX = ".mp4";
    /**
     * Channel ids. Channel_720p is the field default, but the constructor always replaces
     * channelid with the caller's value.
     */
    public static final long Channel_Qvga = 1;
    public static final long Channel_720p = 2;

    protected long channelid = Channel_720p;
    protected String downloadServer;
    protected EventType eventType = null;
    
    public abstract String getEventId();

    public abstract String getC_Key();

    public abstract String getName();

    public abstract String getTag();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract int getThumbnailCount();

    /**
     * Parsing here means a subclass only passes its raw type string up through super, and the
     * event is classified before any subclass field is assigned.
     */
    public EventInfo(String eventTypeStr, String serverId, long channelId) {
        downloadServer = serverId;
        channelid = channelId;
        parseEventType(eventTypeStr);
    }
    
    /**
     * A chain of comparisons where the first match wins; since all codes are distinct, the order
     * does not change the result. equalsIgnoreCase returns false for a null argument, so null
     * reaches the final else and yields Unknown. Example: "131" does not match Motion's "1"
     * because the comparison is whole-string, and it lands on PIRMotion.
     */
    private void parseEventType(String eventTypeStr) {
        if (EVENT_TYPE_MOTION.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.Motion;
        else if (EVENT_TYPE_SOUND.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.Sound;
        else if (EVENT_TYPE_FACE.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.Face;
        else if (EVENT_TYPE_SHUTTER_OPENED.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.ShutterOpened;
        else if (EVENT_TYPE_SHUTTER_CLOSED.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.ShutterClosed;
        else if (EVENT_TYPE_POWER_MODE.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.PowerMode;
        else if (EVENT_TYPE_BATTERY_MODE.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.BatteryMode;
        else if (EVENT_TYPE_TAMPER.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.Tamper;
        else if (EVENT_TYPE_PIR.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.PIR;
        else if (EVENT_TYPE_DELETED.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.Deleted;
        else if (EVENT_TYPE_UPDATING.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.Updating;
        else if (EVENT_TYPE_PIR_MOTION.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.PIRMotion;
        else if (EVENT_TYPE_OFF_BY_FR.equals(eventTypeStr))
            eventType = EventType.OffByFR;
        else if (EVENT_TYPE_OFF_BY_MANUAL.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.OffByManaul;
        else if (EVENT_TYPE_OFF_BY_SCHEDULE.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.OffBySchedule;
        else if (EVENT_TYPE_NORMAL_SOUND.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.NormalSound;
        else if (EVENT_TYPE_MQ_RING.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.MQRing;
        else if (EVENT_TYPE_MQ_MANUAL_RECORD.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.MQManualRecord;
        else if (EVENT_TYPE_MQ_PIR.equalsIgnoreCase(eventTypeStr))
            eventType = EventType.MQPIR;
        else
            eventType = EventType.Unknown;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Returns the channel passed to the constructor, such as Channel_Qvga (1) or Channel_720p (2).
     */
    public long getChannleId() {
        return channelid;
    }

    public String getServer() {
        return downloadServer;
    }

 
}
