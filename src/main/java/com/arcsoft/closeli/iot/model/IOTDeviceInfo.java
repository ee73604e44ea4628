/*
 * Mutable holder for one IoT device record, filled and read through plain getters and setters with
 * no validation. Unset strings stay null and numeric fields stay zero.
 */
package com.arcsoft.closeli.iot.model;

public class IOTDeviceInfo {

    /**
     * Neither constant is referenced inside this class; sdStatus and onlineStatus accept any int.
     */
    public static int STATUS_CLOSE = 0; //设备关闭
    public static int STATUS_OPEN = 1; //设备开启

    /**
     * Held as a long here, whereas IOTEventInfo stores its deviceId as a String, so matching
     * events to devices needs a conversion.
     */
    private long deviceId;
    private String sdMac;
    private String sdName;
    private int sdStatus;
    private int onlineStatus;
    private String gwMac;
    private String deviceTypeCode;
    private String comment;
    private int defence;
    private String modelId;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getGwMac() {
        return gwMac;
    }

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getSdMac() {
        return sdMac;
    }

    public void setSdMac(String sdMac) {
        this.sdMac = sdMac;
    }

    public String getSdName() {
        return sdName;
    }

    public void setSdName(String sdName) {
        this.sdName = sdName;
    }

    public int getSdStatus() {
        return sdStatus;
    }

    public void setSdStatus(int sdStatus) {
        this.sdStatus = sdStatus;
    }

    /**
     * Prints only the two MAC fields, the name and the type code. deviceId, both statuses,
     * defence, comment and modelId are left out, and a null field prints as the text null.
     */
    @Override
    public String toString() {
        return String.format("gwMac = %s, sdMac = %s, sdName = %s, deviceTypeCode = %s", gwMac, sdMac, sdName, deviceTypeCode);
    }
}
