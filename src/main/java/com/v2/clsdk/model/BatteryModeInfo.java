/*
 * Immutable snapshot of one srcId's battery state: a battery-mode flag and a battery value, set
 * once in the constructor, read through getters only, and not range-checked.
 */
package com.v2.clsdk.model;

public class BatteryModeInfo {

    private String mSrcId;
    private boolean mIsBatteryMode;
    private int mBatteryValue;

    public BatteryModeInfo(String srcId, boolean isBatteryMode, int batteryValue) {
        mSrcId = srcId;
        mIsBatteryMode = isBatteryMode;
        mBatteryValue = batteryValue;
    }

    public String getSrcId() {
        return mSrcId;
    }

    public boolean isBatteryMode() {
        return mIsBatteryMode;
    }

    public int getBatteryValue() {
        return mBatteryValue;
    }

}
