/*
 * Keeps one gateway's data in seven private fields, each read and written through its own getter
 * and setter with no checks, so the String fields stay null and defense stays 0 until set.
 */
package com.arcsoft.closeli.iot.model;

/**
 * Mutable holder for one gateway's data. This class spells the field "defense"
 * (getDefense/setDefense), while the device and event classes use "defence".
 */
public class IOTGateWayInfo {
    private String productKey;
    /**
     * Same name and String type as gwMac in IOTDeviceInfo, so a device's gateway MAC can be
     * compared with this value directly.
     */
    private String gwMac;
    private String gwName;
    /**
     * Stays 0 until set.
     */
    private int online;
    private int defense;
    private String modelId;
    private String remark;

    public int getDefense() {
        return defense;
    }

    /**
     * Stores any int as given; nothing here limits it to particular values.
     */
    public void setDefense(int defense) {
        this.defense = defense;
    }

    public String getGwMac() {
        return gwMac;
    }

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    public String getGwName() {
        return gwName;
    }

    public void setGwName(String gwName) {
        this.gwName = gwName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
