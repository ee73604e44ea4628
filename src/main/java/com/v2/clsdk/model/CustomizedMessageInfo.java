package com.v2.clsdk.model;

/**
 * A customized setting message from a camera: its source id and the raw response value.
 */
public class CustomizedMessageInfo {
    private final String srcId;
    private final String value;

    public CustomizedMessageInfo(String srcId, String value) {
        this.srcId = srcId;
        this.value = value;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getValue() {
        return value;
    }
}
