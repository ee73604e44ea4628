package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

import java.util.List;

/**
 * Reply to the region list: the periods of a device's timeline and the server that holds each.
 */
public class TimelineRegionResult extends BaseResult {
    public List<RegionInfo> data;

    /** One period; end_time 0 means it is still open. */
    public static class RegionInfo {
        public long start_time;
        public long end_time;
        public String cds_url;
        public String region;
        public String traffic_package;
    }
}
