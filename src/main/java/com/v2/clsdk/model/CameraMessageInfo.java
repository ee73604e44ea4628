package com.v2.clsdk.model;

/**
 * A message a camera pushed to the app: the camera's source id, the command type (e.g. 1813,
 * the status push) and its value.
 */
public class CameraMessageInfo {
    private final String srcId;
    private final int type;
    private final Object value;

    public CameraMessageInfo(String srcId, int type, Object value) {
        this.srcId = srcId;
        this.type = type;
        this.value = value;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("[srcId=%s, type=%d, value=%s]", srcId, type, value);
    }
}
