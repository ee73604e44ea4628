/*
 * Describes an update for one device, keyed by srcId: the service type it targets, the new
 * version, the installed version of each service, and the checksum, URL and update type used to
 * fetch it. Every field starts null or zero and is filled through its setter. Nothing here
 * validates the fields or ties them to each other.
 */
package com.v2.clsdk.model;

import java.util.List;

public class DeviceUpdateInfo {
    private String srcId;
    /**
     * Kept as a plain int, not a ServiceType; compare it with ServiceType.value, e.g. 2 for App.
     */
    private int serviceType;

    private String newServiceVersion;
    private List<CurrentServiceVersion> currentServiceVersionList;

    private String checksum;
    private String updateUrl;
    private UpdateType updateType;
    private String deviceDesc;

    /**
     * One entry of the installed-version list, pairing a raw int service type with its version
     * string.
     */
    public static class CurrentServiceVersion {
        public int serviceType;
        public String serviceVersion;
        public CurrentServiceVersion(int type, String version){
            this.serviceType = type;
            this.serviceVersion = version;
        }
    }

    /**
     * Maps each service kind to the int stored in serviceType fields: Firmware 1, App 2, Andlink
     * 3.
     */
    public enum ServiceType {
        Firmware(1),
        App(2),
        Andlink(3);

        public int value;
        ServiceType(int value){
            this.value = value;
        }
    };

    /**
     * The updateType field stays null until setUpdateType is called, so none of these four values
     * is a default.
     */
    public enum UpdateType {
        NotAvailable,
        Available,
        ForceUpdate,
        Unknown
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getNewServiceVersion() {
        return newServiceVersion;
    }

    public void setNewServiceVersion(String newServiceVersion) {
        this.newServiceVersion = newServiceVersion;
    }

    public List<CurrentServiceVersion> getCurrentServiceVersionList() {
        return currentServiceVersionList;
    }

    public void setCurrentServiceVersionList(List<CurrentServiceVersion> currentServiceVersionList) {
        this.currentServiceVersionList = currentServiceVersionList;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

}
