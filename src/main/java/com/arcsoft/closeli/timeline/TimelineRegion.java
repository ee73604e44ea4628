/*
 * Holds one timeline span with its URL, region name and traffic package. clone and copy keep only
 * start, end and URL, so region comes out null and trafficPackage 0.
 */
package com.arcsoft.closeli.timeline;

public class TimelineRegion {
    public String cdsUrl;
    public long endTime;
    public String region;
    public long startTime;
    public int trafficPackage;

    protected Object clone() {
        return copy();
    }

    public TimelineRegion() {
    }

    public TimelineRegion(long startTime, long endTime, String cdsUrl) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.cdsUrl = cdsUrl;
    }

    protected TimelineRegion copy() {
        return new TimelineRegion(this.startTime, this.endTime, this.cdsUrl);
    }
}
