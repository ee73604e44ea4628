package com.v2.clsdk.api.model;

/**
 * Common part of the update server's replies: failflag (0 is success) and its message.
 */
public class EsdUpdateResult {
    protected int failflag;
    protected String failmsg;

    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }
}
