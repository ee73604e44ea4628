package com.v2.clsdk.elk.model;

/**
 * Contents of a live view log: how the live view was opened.
 */
public class ELKPlayerLive {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
