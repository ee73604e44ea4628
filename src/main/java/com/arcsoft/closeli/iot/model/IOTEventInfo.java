/*
 * Mutable holder for one device event, set and read field by field through getters and setters
 * with no checks.
 */
package com.arcsoft.closeli.iot.model;

public class IOTEventInfo {

    /**
     * Kept as a String, unlike the long deviceId in IOTDeviceInfo.
     */
    private String deviceId;
    private String deviceTypeCode;
    private int defence;
    /**
     * Both time fields are long, but setStartTime and setEndTime take an int that is widened on
     * assignment. So any value set through them lies within int range.
     */
    private long startTime;
    private long endTime;
    private String eventId;
    private String deviceActionCode;
    private String eventValue;
    private String msg;


    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getDeviceActionCode() {
        return deviceActionCode;
    }

    public void setDeviceActionCode(String deviceActionCode) {
        this.deviceActionCode = deviceActionCode;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
