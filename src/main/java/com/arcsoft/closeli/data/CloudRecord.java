/*
 * Holds one stored cloud event record: device, event id, cloud key, type, start time, status,
 * level and priority. It is filled either through setters or in one step from a database cursor
 * row by fromCursor.
 */
package com.arcsoft.closeli.data;

import android.database.Cursor;

public class CloudRecord {
    private String cloudKey;
    private String deviceId;
    private String eventId;
    private String eventType;
    private int level;
    private int priority;
    private String startTime;
    private int status;

    /**
     * Reads the row the cursor is currently on, by fixed column positions 1 through 8. Column 0 is
     * skipped, so the query's projection must keep this order. A null cursor gives null rather
     * than a record.
     */
    public static CloudRecord fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CloudRecord cloudRecord = new CloudRecord();
        cloudRecord.deviceId = cursor.getString(1);
        cloudRecord.eventId = cursor.getString(2);
        cloudRecord.cloudKey = cursor.getString(3);
        cloudRecord.eventType = cursor.getString(4);
        cloudRecord.startTime = cursor.getString(5);
        cloudRecord.status = cursor.getInt(6);
        cloudRecord.level = cursor.getInt(7);
        cloudRecord.priority = cursor.getInt(8);
        return cloudRecord;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setEventId(String str) {
        this.eventId = str;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getCloudKey() {
        return this.cloudKey;
    }

    public void setCloudKey(String str) {
        this.cloudKey = str;
    }

    public String getEventType() {
        return this.eventType;
    }

    public void setEventType(String str) {
        this.eventType = str;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String str) {
        this.startTime = str;
    }

    public void setStatus(int i) {
        this.status = i;
    }

    public int getStatus() {
        return this.status;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Priority has no setter here, so only fromCursor gives it a value; records made with the
     * default constructor report 0.
     */
    public int getPriority() {
        return this.priority;
    }
}
