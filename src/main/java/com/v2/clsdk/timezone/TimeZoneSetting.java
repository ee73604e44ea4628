/*
 * Holds a time zone ID and its raw offset in milliseconds, as filled by TimeUtils.
 */
package com.v2.clsdk.timezone;

public class TimeZoneSetting {
    public int rawOffset;
    public String id;
}
