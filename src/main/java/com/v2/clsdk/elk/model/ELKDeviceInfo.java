/*
 * Device details filled by ELKLogger.init and written by Gson under the field names UDID,
 * OSVersion, OS and Model; one instance is shared by every record copied from the template.
 */
package com.v2.clsdk.elk.model;

public class ELKDeviceInfo {
    String UDID; // 设备mac地址

    String OSVersion; // 设备操作系统版本号

    String OS; // 设备操作系统

    String Model; // 设备型号

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String uDID) {
        UDID = uDID;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String oS) {
        OS = oS;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    @Override
    public String toString() {
        return String.format("[UDID=%s, OSVersion=%s, OS=%s, Model=%s]", UDID,
                OSVersion, OS, Model);
    }
}
