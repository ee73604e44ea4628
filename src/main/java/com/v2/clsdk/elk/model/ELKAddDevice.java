package com.v2.clsdk.elk.model;

/**
 * Contents of an add-camera log: how the camera is added, its kind and the steps seen.
 */
public class ELKAddDevice {
    int type;
    int deviceType;
    String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
