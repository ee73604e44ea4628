/*
 * Fetches a device's timeline regions from the timeline API in one direct call and converts each
 * entry into a TimelineRegion. The same list instance is cleared, refilled and returned on every
 * call. A list returned earlier therefore changes when loadRegions runs again.
 */
package com.arcsoft.closeli.timeline;

import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.model.TimelineRegionResult;

import java.util.ArrayList;

public class TimelineRegionLoader {
    private CameraDevice device;
    private ArrayList<TimelineRegion> regions;

    public TimelineRegionLoader(CameraDevice device) {
        this.device = device;
        regions = new ArrayList<>();
    }

    public ArrayList<TimelineRegion> loadRegions() {
        if (this.device == null) {
            return null;
        }
        // The list is cleared before the request, so a failed load also empties the list returned
        // earlier. Failures return null: a null result, a non-zero code, or no data.
        this.regions.clear();
        TimelineRegionResult tr = ApiFactory.getInstance().getTimelineApi().getTimelineRegion(this.device, null);
        if (tr == null || tr.code != 0 || tr.data == null || tr.data.size() <= 0) {
            return null;
        }
        for (TimelineRegionResult.RegionInfo ri : tr.data) {
            TimelineRegion region = new TimelineRegion();
            region.startTime = ri.start_time;
            // An open region ends now
            region.endTime = ri.end_time != 0 ? ri.end_time : TimeFormatter.getEndTime(System.currentTimeMillis()).longValue();
            region.cdsUrl = ri.cds_url;
            region.region = ri.region;
            try {
                // A traffic_package that is not an integer is logged and leaves trafficPackage at
                // 0.
                region.trafficPackage = Integer.parseInt(ri.traffic_package);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.regions.add(region);
        }
        return this.regions;
    }
}
