package com.v2.clsdk.model;

/**
 * Result of a mechanical shutter command: the camera's source id and whether it succeeded.
 */
public class MechanicalShutterInfo {
    private final String srcId;
    private final boolean result;

    public MechanicalShutterInfo(String srcId, boolean result) {
        this.srcId = srcId;
        this.result = result;
    }

    public String getSrcId() {
        return srcId;
    }

    public boolean getResult() {
        return result;
    }
}
