package com.v2.clsdk.elk.model;

/**
 * Data of the log server's info call: its current time in milliseconds.
 */
public class GetLogInfoResult {
    long time;

    public long getTime() {
        return time;
    }
}
